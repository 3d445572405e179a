/*
 * Animates one puff of explosion smoke. The constructor turns the options' scale into a lifetime,
 * a quad size and a damped random velocity. Each tick slows the puff, nudges it up and sideways,
 * and steps through an 11-frame sprite animation while it swells; after that it holds one frame
 * and fades out until the base class removes it.
 */
package com.pelbeto.modularordinancelite.client.particle.explosion;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public class ExplosionSmokeParticle extends TextureSheetParticle {
    private static final int ANIM_FRAMES = 11;

    private final SpriteSet sprites;
    private final float scale;

    protected ExplosionSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, ExplosionSmokeOptions options, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);

        this.sprites = sprites;
        this.scale = options.scale();

        // Larger smoke lives longer: scale 10 gives 40 + 100 = 140 ticks.
        this.lifetime = 40 + (int) (this.scale * 10f);

        // Scales below 0.5 multiply the default quad size by ten. From 0.5 up the multiplier is
        // scale * 0.5 + 3, so scale 10 multiplies it by 8.
        if (this.scale < 0.5f) {
            this.scale(this.scale * 10f);
        } else {
            this.scale(this.scale * 0.5f + 3f);
        }

        // Keeps half the spawn velocity and adds a random offset in [-0.25, 0.25) on each axis, so
        // neighbouring puffs drift apart.
        this.xd = xd * 0.5 + (Math.random() * 2 - 1) * 0.25;
        this.yd = yd * 0.5 + (Math.random() * 2 - 1) * 0.25;
        this.zd = zd * 0.5 + (Math.random() * 2 - 1) * 0.25;

        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();

        xd *= 0.7d;
        yd *= 0.7d;
        zd *= 0.7d;

        yd += 0.01;
        xd += 0.01;

        // Skips the visual updates once the base tick has removed the particle.
        if (!removed) {
            if (this.age <= ANIM_FRAMES) {
                if (this.age < ANIM_FRAMES) {
                    setSprite(sprites.get(this.age, ANIM_FRAMES));
                }

                quadSize *= 1.1f;
            } else {
                float lifeProgress = (float) this.age / (float) this.lifetime;

                alpha = 1f - lifeProgress;
                setSprite(sprites.get(10, ANIM_FRAMES));

                quadSize *= 1.001f;
            }
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static ParticleProvider<ExplosionSmokeOptions> provider(SpriteSet sprites) {
        return new Provider(sprites);
    }

    private record Provider(SpriteSet sprites) implements ParticleProvider<ExplosionSmokeOptions> {
        @Override
        public Particle createParticle(ExplosionSmokeOptions options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new ExplosionSmokeParticle(level, x, y, z, dx, dy, dz, options, sprites);
        }
    }
}
