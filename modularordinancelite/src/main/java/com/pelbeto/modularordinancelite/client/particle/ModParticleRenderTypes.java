/*
 * Builds two particle render types that both draw translucent quads from the particle atlas, with
 * blending on and depth writes off.
 */
package com.pelbeto.modularordinancelite.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * Translucent particle-sheet render types on the particle atlas for the exhaust particles.
 */
public final class ModParticleRenderTypes {
    /**
     * The two fields are separate instances with identical setup, so they stay distinct render
     * types even though they draw alike.
     */
    public static final ParticleRenderType EXHAUST_TRAIL = translucentSheet();
    public static final ParticleRenderType EXHAUST_VENT = translucentSheet();

    private ModParticleRenderTypes() {
    }

    private static ParticleRenderType translucentSheet() {
        return new ParticleRenderType() {
            @Override
            public BufferBuilder begin(Tesselator tesselator, TextureManager textures) {
                // With depth writes off, overlapping translucent particles all show, instead of
                // nearer ones hiding those drawn after them.
                RenderSystem.depthMask(false);
                RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // The returned builder takes quads in the PARTICLE vertex format, drawn with the
                // state set above.
                return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
            }
        };
    }
}
