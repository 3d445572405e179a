/*
 * A smoke trail puff that runs its own tick instead of its parent's. It drifts with a weak wind
 * whose heading is fixed at spawn from game time, slows under per-tick drag, and freezes in place
 * the first time block collision clips its movement. Size, collision box, color and alpha all
 * follow the fraction of lifetime elapsed. The box is kept at 65% of the rendered quad.
 */
package com.pelbeto.modularordinancelite.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

public class CloudPuffTrailParticle extends CloudPuffParticle {

    private static final float SMOKE_BASE_QUAD_SIZE = 1.8f;
    private static final double COLLISION_DETECTION_EPSILON = 0.001;
    /**
     * Collision box side as a fraction of quad size; 1.8 × 0.65 = 1.17 matches the box set in the
     * constructor.
     */
    private static final float COLLISION_BOX_SCALE = 0.65f;

    private final double windDx;
    private final double windDz;
    private boolean hasCollided;

    protected CloudPuffTrailParticle(
            ClientLevel world,
            double x,
            double y,
            double z,
            double vx,
            double vy,
            double vz,
            SpriteSet spriteSet
    ) {
        super(world, x, y, z, vx, vy, vz, spriteSet);
        this.baseQuadSize = SMOKE_BASE_QUAD_SIZE;
        this.quadSize = this.baseQuadSize;
        this.lifetime = 160 + this.random.nextInt(40); // ~8-10 seconds
        this.gravity = 0.0f;
        this.hasPhysics = true;
        this.setSize(1.17f, 1.17f);

        // Time-dependent wind: a slow drift whose direction rotates with absolute game time.
        long t = world.getGameTime();
        // Wind heading is sampled once at spawn, so each particle keeps a constant wind; puffs
        // spawned 160 ticks apart differ by a quarter turn.
        double windTheta = (t / 640.0) * Math.PI * 2.0; // 1 full cycle per 640 ticks (~32s)
        double windMag = 0.003;
        // This wind step is added every tick before drag; with drag 0.92 the steady drift settles
        // at 0.92 × 0.003 / 0.08 ≈ 0.0345 blocks per tick.
        this.windDx = Math.cos(windTheta) * windMag;
        this.windDz = Math.sin(windTheta) * windMag;
    }

    @Override
    public void tick() {
        // super.tick() is not called, so the parent's gravity and recoloring never run; the
        // previous position is saved for render interpolation between ticks.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // Post-increment compares the old age, so removal happens on the tick after age reaches
        // lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        this.setSpriteFromAge(this.spriteSet);

        float t = (float) this.age / (float) this.lifetime;

        float sizeMul;
        if (t < 0.5f) {
            sizeMul = 1.0f + t * 0.6f;
        } else {
            sizeMul = 1.3f;
        }
        this.quadSize = this.baseQuadSize * sizeMul;
        // The collision box tracks the growing quad, e.g. 2.34 × 0.65 ≈ 1.52 once size peaks, so
        // larger puffs hit blocks sooner.
        this.setSize(this.quadSize * COLLISION_BOX_SCALE, this.quadSize * COLLISION_BOX_SCALE);

        // After a collision the puff stays where it stopped for the rest of its life; only its
        // appearance keeps changing.
        if (!this.hasCollided) {
            // Apply small time-dependent wind to smoke particles so they path with the wind
            this.xd += windDx;
            this.zd += windDz;

            // An 8% drag per tick applies on all axes. With no wind on y, vertical speed falls to
            // about 43% after 10 ticks (0.92^10).
            this.xd *= 0.92;
            this.yd *= 0.92;
            this.zd *= 0.92;

            double prevX = this.x;
            double prevY = this.y;
            double prevZ = this.z;
            double intendedX = this.xd;
            double intendedY = this.yd;
            double intendedZ = this.zd;

            // With hasPhysics true, move() clips the step against blocks; comparing positions
            // afterwards is how a blocked axis is found.
            this.move(intendedX, intendedY, intendedZ);

            if (detectCollision(intendedX, intendedY, intendedZ, prevX, prevY, prevZ)) {
                this.hasCollided = true;
                this.xd = 0;
                this.yd = 0;
                this.zd = 0;
            }
        }

        float r, g, b;
        if (t < 0.08f) {
            float u = t / 0.08f;
            r = lerp(1.0f, 0.95f, u);
            g = lerp(0.95f, 0.7f, u);
            b = lerp(0.75f, 0.35f, u);
        } else if (t < 0.25f) {
            float u = (t - 0.08f) / 0.17f;
            r = lerp(0.95f, 0.8f, u);
            g = lerp(0.7f, 0.7f, u);
            b = lerp(0.35f, 0.7f, u);
        } else if (t < 0.55f) {
            float u = (t - 0.25f) / 0.3f;
            r = lerp(0.8f, 0.55f, u);
            g = lerp(0.7f, 0.55f, u);
            b = lerp(0.7f, 0.55f, u);
        } else {
            // Clamped so the color settles at 0.22 grey from t = 0.9 onward instead of
            // overshooting.
            float u = Math.min(1f, (t - 0.55f) / 0.35f);
            r = lerp(0.55f, 0.22f, u);
            g = lerp(0.55f, 0.22f, u);
            b = lerp(0.55f, 0.22f, u);
        }

        this.rCol = r;
        this.gCol = g;
        this.bCol = b;

        float a;
        if (t < 0.6f) {
            a = 1.0f;
        } else {
            // Alpha falls linearly from 1 at t = 0.6 to 0 at t = 1.
            a = 1.0f - (t - 0.6f) / 0.4f;
        }
        this.alpha = Math.max(0.0f, a);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ModParticleRenderTypes.EXHAUST_TRAIL;
    }

    private boolean detectCollision(
            double intendedX,
            double intendedY,
            double intendedZ,
            double prevX,
            double prevY,
            double prevZ
    ) {
        // Landing on a block counts as a collision however far the particle moved.
        if (this.onGround) {
            return true;
        }

        double actualX = this.x - prevX;
        double actualY = this.y - prevY;
        double actualZ = this.z - prevZ;

        // An axis is blocked when it covered under 95% of its intended step, ignoring steps of
        // 0.001 or less; e.g. intended x 0.02 but actual 0.01 is below 0.019, so blocked.
        double factor = 0.95;
        boolean blockedX = Math.abs(intendedX) > COLLISION_DETECTION_EPSILON
            && Math.abs(actualX) < Math.abs(intendedX) * factor;
        boolean blockedZ = Math.abs(intendedZ) > COLLISION_DETECTION_EPSILON
            && Math.abs(actualZ) < Math.abs(intendedZ) * factor;
        boolean blockedYCeiling = Math.abs(intendedY) > COLLISION_DETECTION_EPSILON
            && intendedY > 0
            && Math.abs(actualY) < Math.abs(intendedY) * factor;
        boolean blockedYFloor = Math.abs(intendedY) > COLLISION_DETECTION_EPSILON
            && intendedY < 0
            && Math.abs(actualY) < Math.abs(intendedY) * factor;

        return blockedX || blockedZ || blockedYCeiling || blockedYFloor;
    }

    public boolean hasCollided() {
        return this.hasCollided;
    }

    private static float lerp(float start, float end, float u) {
        return start + (end - start) * u;
    }

    /**
     * Factory for registering this particle; the type argument is ignored and every puff shares
     * the given sprite set.
     */
    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        return (type, world, x, y, z, vx, vy, vz) ->
            new CloudPuffTrailParticle(world, x, y, z, vx, vy, vz, sprites);
    }
}
