/*
 * Grey, semi-transparent trail puff that keeps drifting with its spawn velocity, losing 4% of it
 * per tick. It has no gravity and does not collide with blocks. Its 12-frame animation loops every
 * 24 ticks, and it fades linearly over the last 35% of a 48 to 59 tick life.
 */
package com.pelbeto.modularordinancelite.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.NotNull;

public class ShrapnelCosyTrailParticle extends TextureSheetParticle {
    private static final int FRAMES = 12;
    private static final int TICKS_PER_FRAME = 2;
    private static final float DRAG = 0.96f;

    private final SpriteSet sprites;

    protected ShrapnelCosyTrailParticle(ClientLevel level,
                                        double x, double y, double z,
                                        double vx, double vy, double vz,
                                        SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;

        this.xd = vx;
        this.yd = vy;
        this.zd = vz;

        this.gravity = 0f;
        // With hasPhysics off, move does not collide with blocks.
        this.hasPhysics = false;

        this.lifetime = 48 + this.random.nextInt(12);
        // Enlarges the default quad size 2.8 times.
        this.quadSize *= 2.8f;

        this.rCol = 0.65f;
        this.gCol = 0.65f;
        this.bCol = 0.65f;
        this.alpha = 0.55f;

        this.tickSprite();
    }

    private void tickSprite() {
        // Frames advance every 2 ticks and wrap, so age 24 shows frame 0 again.
        int frame = (this.age / TICKS_PER_FRAME) % FRAMES;
        this.setSprite(sprites.get(frame, FRAMES - 1));
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // Removal happens on the tick after age reaches lifetime, because the check uses the age
        // before the increment.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        this.move(this.xd, this.yd, this.zd);

        this.xd *= DRAG;
        this.yd *= DRAG;
        this.zd *= DRAG;

        this.tickSprite();

        // Past 65% of its life, alpha falls linearly from 0.55 to 0; for example, t 0.825 gives
        // 0.275.
        float t = (float) this.age / (float) this.lifetime;
        if (t > 0.65f) {
            this.alpha = Math.max(0.0f, 0.55f * (1.0f - (t - 0.65f) / 0.35f));
        }
    }

    @Override
    public @NotNull ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * Spawn velocity becomes the initial drift.
     */
    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        return (data, level, x, y, z, dx, dy, dz) ->
                new ShrapnelCosyTrailParticle(level, x, y, z, dx, dy, dz, sprites);
    }
}
