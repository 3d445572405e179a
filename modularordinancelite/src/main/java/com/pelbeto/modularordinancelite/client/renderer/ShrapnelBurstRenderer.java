/*
 * Supplies a renderer for shrapnel burst entities whose render override is empty, so this class
 * draws nothing for them. The texture lookup returns a fixed default-namespace location only to
 * fill the abstract method.
 */
package com.pelbeto.modularordinancelite.client.renderer;

import com.pelbeto.modularordinancelite.entity.ShrapnelBurst;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Invisible marker entity; draws nothing. */
public class ShrapnelBurstRenderer extends EntityRenderer<ShrapnelBurst> {

    /**
     * It is built once and shared. render binds no texture, so this class never draws with it.
     */
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missing");

    public ShrapnelBurstRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(ShrapnelBurst entity, float yaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        // Nothing to draw — effect-only entity.
    }

    @Override
    public ResourceLocation getTextureLocation(ShrapnelBurst entity) {
        return MISSING;
    }
}
