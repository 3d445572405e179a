/*
 * Draws one piece of an expanding shockwave ring. It lives 15 ticks, multiplies its size by
 * expansionRate every tick, fades alpha down from 0.5 and renders at full brightness. tick records
 * the size before and after growth in prevScale and targetScale, and render blends between the two
 * within the tick. The particle drifts with its spawn velocity plus a small random offset, slowed
 * by friction.
 */
package com.pelbeto.modularordinancelite.client.particle.explosion;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public class VswShockwaveParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float expansionRate = 1.5f;
    private float prevScale;
    private float targetScale;

    protected VswShockwaveParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;

        float baseScale = 1.0f;

        this.lifetime = 15;
        this.quadSize = baseScale;
        this.setSprite(sprites.get(this.random));
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.friction = 0.98f;

        this.rCol = 1.0f;
        this.gCol = 1.0f;
        this.bCol = 1.0f;
        this.alpha = 0.5f;

        // Adds a small random offset to the spawn velocity, half as strong vertically as
        // horizontally.
        this.xd += (this.random.nextDouble() - 0.5d) * 0.2d;
        this.yd += (this.random.nextDouble() - 0.5d) * 0.1d;
        this.zd += (this.random.nextDouble() - 0.5d) * 0.2d;

        this.prevScale = baseScale;
        this.targetScale = baseScale;
    }

    @Override
    public void tick() {
        super.tick();

        this.prevScale = this.quadSize;

        // Growth is geometric: after n ticks the size is 1.5^n, which is about 58 at age 10 and
        // about 438 at age 15.
        this.targetScale *= expansionRate;

        this.quadSize = this.targetScale;

        this.alpha = 0.5F * (1.0F - (float)this.age / (float)this.lifetime);

        // Once age passes 10.5, which is 70% of the 15-tick lifetime, the particle picks up a
        // small random horizontal drift each tick.
        if (this.age > this.lifetime * 0.7F) {
            this.xd += (this.random.nextDouble() - 0.5D) * 0.02D;
            this.zd += (this.random.nextDouble() - 0.5D) * 0.02D;
        }
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        // The blend weight is a sine ease over the current tick, from last tick's size to this
        // tick's. It moves fastest early in the tick.
        float progress = Mth.clamp(partialTicks, 0.0F, 1.0F);

        float easeProgress = Mth.sin(progress * (float)Math.PI / 2.0F);
        float currentScale = Mth.lerp(easeProgress, this.prevScale, this.targetScale);
        // quadSize is swapped for the eased size only during super.render and then put back. This
        // way the next tick's prevScale reads the unblended size.
        float originalSize = this.quadSize;
        this.quadSize = currentScale;

        super.render(buffer, camera, partialTicks);

        this.quadSize = originalSize;
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        return (type, level, x, y, z, dx, dy, dz) -> new VswShockwaveParticle(level, x, y, z, dx, dy, dz, sprites);
    }
}
