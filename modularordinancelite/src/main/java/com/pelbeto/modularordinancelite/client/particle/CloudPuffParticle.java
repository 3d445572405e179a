/*
 * A billowing smoke puff that rises slowly, doubles its quad size over the first half of its life,
 * and shifts from warm yellow through orange into greys before fading out. The constructor fixes
 * the starting size, lifetime and tint. tick() then derives sprite, color, alpha, size and lift
 * from the fraction of lifetime elapsed.
 */
package com.pelbeto.modularordinancelite.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public class CloudPuffParticle extends TextureSheetParticle {

    protected final SpriteSet spriteSet;

    protected float baseQuadSize;

    protected CloudPuffParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
        super(world, x, y, z, vx, vy, vz);
        this.spriteSet = spriteSet;

        // Restores the passed velocity unchanged, since the base particle constructor adds random
        // jitter to it.
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;

        this.setSize(1, 1);
        this.baseQuadSize = 2.5f;
        this.quadSize = this.baseQuadSize;
        // Lives 160 to 199 ticks; negative gravity makes the puff drift upward instead of falling.
        this.lifetime = 160 + this.random.nextInt(40);
        this.gravity = -0.004f;
        this.hasPhysics = false;
        this.rCol = 1.0f;
        this.gCol = 0.9f;
        this.bCol = 0.6f;
        this.alpha = 1.0f;
        this.setSpriteFromAge(spriteSet);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick() ages, moves and removes the particle, so skip recoloring once it is gone.
        if (this.removed) return;

        this.setSpriteFromAge(this.spriteSet);

        // Fraction of life elapsed. With lifetime 180, age 9 gives t = 0.05, the start of the
        // orange-to-grey stage at (0.86, 0.59, 0.31).
        float t = (float) this.age / (float) this.lifetime;

        float r, g, b, a;
        if (t < 0.05f) {
            float u = t / 0.05f;
            r = lerp(1.0f, 0.86f, u);
            g = lerp(0.9f, 0.59f, u);
            b = lerp(0.59f, 0.31f, u);
            a = 1.0f;
        } else if (t < 0.2f) {
            float u = (t - 0.05f) / 0.15f;
            r = lerp(0.86f, 0.71f, u);
            g = lerp(0.59f, 0.71f, u);
            b = lerp(0.31f, 0.71f, u);
            a = 1.0f;
        } else if (t < 0.5f) {
            float u = (t - 0.2f) / 0.3f;
            r = lerp(0.71f, 0.4f, u);
            g = lerp(0.71f, 0.4f, u);
            b = lerp(0.71f, 0.4f, u);
            a = 1.0f;
        } else if (t < 0.9f) {
            float u = (t - 0.5f) / 0.4f;
            r = lerp(0.4f, 0.27f, u);
            g = lerp(0.4f, 0.27f, u);
            b = lerp(0.4f, 0.27f, u);
            a = 1.0f;
        } else {
            // In the final tenth of life the color holds dark grey while alpha falls linearly to
            // 0.
            float u = (t - 0.9f) / 0.1f;
            r = 0.27f;
            g = 0.27f;
            b = 0.27f;
            a = 1.0f - u;
        }

        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
        this.alpha = Math.max(0.0f, a);

        float sizeMul;
        // Quad size grows from 2.5 to 5.0 by mid-life, then holds.
        if (t < 0.5f) {
            sizeMul = 1.0f + t * 2.0f;
        } else {
            sizeMul = 2.0f;
        }
        this.quadSize = this.baseQuadSize * sizeMul;

        // Upward lift weakens with age and reaches zero at end of life.
        this.gravity = -0.004f * (1.0f - t);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    private static float lerp(float start, float end, float u) {
        return start + (end - start) * u;
    }
}
