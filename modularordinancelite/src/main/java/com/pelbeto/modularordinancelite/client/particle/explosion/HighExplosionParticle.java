/*
 * Builds an explosion out of other particles: render is empty, and tick ramps colour and alpha
 * while calling createSubParticles until age reaches lifetime. On the tick where age is 1, it
 * stores four trail directions in smokeDir, throws flattened rings of smoke puffs and calls
 * shockWave. On later ticks it places one puff per stored direction along a widening cone until
 * trailDuration runs out. createConeSpread, getPerpendicular and randomSphereDirection supply the
 * random unit vectors.
 */
package com.pelbeto.modularordinancelite.client.particle.explosion;

import com.pelbeto.modularordinancelite.registry.ModParticleTypes;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

import org.joml.Matrix3f;
import org.joml.Vector3f;

public class HighExplosionParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float scale;
    private final float expansionSpeed;
    private final Vector3f dir;
    private Vector3f trailDir;

    private Vector3f[] smokeDir = new Vector3f[0];

    protected HighExplosionParticle(ClientLevel level, double x, double y, double z, HighExplosionOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0d, 0.0d, 0.0d);

        this.sprites = sprites;
        // Clamped to at least 0.5, so the lifetime is at least 20 ticks. quadSize on the next line
        // still takes the unclamped scale.
        this.scale = Math.max(options.scale(), 0.5f);

        this.quadSize = options.scale();
        this.lifetime = (int) (this.scale * 40f);

        this.expansionSpeed = options.expansionSpeed();
        this.dir = new Vector3f(options.dir());

        Vector3f inDir = new Vector3f(options.dir());
        // The lean grows with scale and is capped at 0.18. Scale 10 gives 0.06 + 0.03 = 0.09,
        // which tilts the trail axis about 5 degrees off vertical.
        float lean = Math.min(0.18f, 0.06f + this.scale * 0.003f);

        if (inDir.lengthSquared() > 1e-6f) {
            inDir.normalize();

            this.trailDir = new Vector3f(inDir.x() * lean, 1f, inDir.z() * lean).normalize();
        } else {
            this.trailDir = new Vector3f(0f, 1f, 0f);
        }

        this.setSpriteFromAge(sprites);

        xd = 0f;
        yd = 0f;
        zd = 0f;
        gravity = 0f;
        hasPhysics = false;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {

    }

    @Override
    public void tick() {
        super.tick();

        this.alpha = 1.0f - (float) this.age / (float) this.lifetime;

        float progress = (float) this.age / (float) this.lifetime;

        if (progress < 0.3f) {
            this.rCol = 1f;
            this.gCol = 0.7f - progress * 2f;
            this.bCol = 0.1f;

        } else if (progress < 0.6f) {
            this.rCol = 1f;
            this.gCol = 0.2f;
            this.bCol = 0.1f;

        } else {
            float smokeProgress = (progress - 0.6f) / 0.4f;

            this.rCol = 0.8f - smokeProgress * 0.8f;
            this.gCol = 0.1f;
            this.bCol = 0.1f;
        }

        // super.tick has already advanced age, so this skips the tick on which age reaches
        // lifetime.
        if (this.age < this.lifetime) {
            this.createSubParticles();
        }
    }

    private void createSubParticles() {
        float scaleFactor = this.scale;

        Vector3f normalizedDir = new Vector3f(this.dir);
        if (normalizedDir.lengthSquared() < 1e-6f) {
            normalizedDir.set(0f, 1f, 0f);
        }

        normalizedDir.normalize();

        Vector3f opposite = new Vector3f(normalizedDir).negate();
        double offsetRange = scaleFactor * 0.8;

        // The burst runs once, on the first tick after super.tick has raised age to 1. It fills
        // smokeDir, which the trail loop below needs.
        if (this.age == 1) {
            // Cone angle for the smoke trails grows with scale, up to a cap.
            float coneBase = 34f + Math.min(this.scale * 0.5f, 22f);

            // There are four trails, at cone angles of coneBase plus 0, 9, 18 and 27 degrees.
            // Scale 10 gives 39, 48, 57 and 66.
            this.smokeDir = new Vector3f[4];

            for (int i = 0; i < this.smokeDir.length; i++) {
                float spreadAngle = coneBase + i * 9f;
                Vector3f spread = createConeSpread(this.trailDir, spreadAngle);

                Vector3f finalVelocity = new Vector3f(this.trailDir)
                        .mul(this.expansionSpeed)
                        .add(spread.mul(0.78f))
                        .mul(1.5f * scaleFactor);

                // Only the direction is kept, because normalizing removes the 1.5 * scaleFactor
                // factor. expansionSpeed therefore decides how far each trail leans toward
                // trailDir against the 0.78-weighted random spread.
                this.smokeDir[i] = new Vector3f(finalVelocity).normalize();
            }

            // Scale 10 gives ySquash 0.19 and xzBoost about 2.09. Large scales reach the cap of
            // ySquash 0.75, where xzBoost is about 1.34.
            float ySquash = Math.min(0.75f, 0.06f + this.scale * 0.013f);
            float xzBoost = 1.0f + (1.0f - ySquash) * 1.35f;

            // Scale 10 gives 3 rings of max(2, 10) = 10 puffs each, 30 in all. Ring 0 has radius
            // 0, so its puffs start at the centre.
            int rings = Math.max(1, (int)(1.0 + this.scale * 0.2));

            for(int ring = 0; ring < rings; ring++) {
                int perRing = Math.max(2, (int)(4 * scale * 0.25f));

                for (int i = 0; i < perRing; i++) {
                    Vector3f randomDir = this.randomSphereDirection();

                    // Flatten the core burst vertically and widen it horizontally.
                    randomDir.set(randomDir.x() * xzBoost, randomDir.y() * ySquash, randomDir.z() * xzBoost);

                    float len = randomDir.length();
                    if (len > 1.0E-4F) {
                        randomDir.div(len);
                    }

                    double radius = scaleFactor * (ring * 0.95);
                    double speed = (0.5 + this.random.nextDouble()) * scaleFactor * 0.55;

                    // Start offsets are compressed more vertically than horizontally.
                    this.level.addParticle(new ExplosionSmokeOptions(this.scale), true,
                            this.x + randomDir.x() * radius * 0.085,
                            this.y + randomDir.y() * radius * 0.035,
                            this.z + randomDir.z() * radius * 0.085,
                            randomDir.x() * speed, randomDir.y() * speed, randomDir.z() * speed);
                }
            }
            this.shockWave();
        }

        // Sets how many ticks the trails keep spawning. Scale 10 gives min(6.2, 10) = 6.2, so
        // trails spawn at ages 1 to 6; above scale 15 the cap is 16.
        float trailDuration = Math.min(this.scale * 0.62f, this.scale > 15f ? 16f : this.scale);

        float trailStep = this.scale > 15f ? 0.13f : 0.18f;
        float verticalDamp = this.scale > 15f ? 0.5f : 0.85f;

        if (this.age < trailDuration && this.smokeDir.length > 0) {
            float fanOut = 1.0f + this.age * 0.1f;

            for (int i = 0; i < this.smokeDir.length; i++) {
                double v = 0.5 + this.random.nextDouble();

                // The distance grows linearly with age, times a random v in [0.5, 1.5). For scale
                // 10 at age 3 with v = 1, step is 0.54, so the horizontal offset is 10 * 0.54 *
                // 1.3 = 7.02 times the direction's x and z parts.
                double step = trailStep * this.age * v;

                // Add side-to-side and limited up-down randomness so trail follows a conical path.
                Vector3f jitter = this.createConeSpread(this.smokeDir[i], 14f + this.age * 0.35f);
                // Jitter grows with the square root of age, so it spreads more slowly than the
                // step. Its vertical part is cut to a quarter below.
                double jitterAmt = this.scale * 0.16 * Math.sqrt(this.age);

                double px = this.x + this.smokeDir[i].x() * (double)this.scale * step * fanOut + jitter.x() * jitterAmt;
                double py = this.y + this.smokeDir[i].y() * (double)this.scale * step * verticalDamp + jitter.y() * jitterAmt * 0.25;
                double pz = this.z + this.smokeDir[i].z() * (double)this.scale * step * fanOut + jitter.z() * jitterAmt;

                this.level.addParticle(new ExplosionSmokeOptions(this.scale), true, px, py, pz, 0.0, 0.0, 0.0);
            }
        }
    }

    private void shockWave() {
        // Scale 10 gives a radius of 20 and 160 particles spaced evenly around a horizontal
        // circle. There are never fewer than 6.
        float currentRadius = this.scale * 2.0f;
        int particleCount = Math.max(6, (int) (currentRadius * 8f));

        for(int i = 0; i < particleCount; i++) {
            double angle = 2.0 * Math.PI * i / particleCount;
            double dx = currentRadius * Math.cos(angle);
            double dz = currentRadius * Math.sin(angle);
            double jitter = currentRadius * 0.1;
            double px = this.x + dx + (this.random.nextDouble() - 0.5) * jitter;
            double pz = this.z + dz + (this.random.nextDouble() - 0.5) * jitter;
            double py = this.y + (this.random.nextDouble() - 0.5) * 0.5;
            this.level.addParticle(ModParticleTypes.VSW_SHOCKWAVE.get(), true, px, py, pz, dx, 0.0, dz);
        }

    }

    /**
     * Returns a random unit vector within maxAngleDeg of mainDir. It draws a tilt uniformly in
     * [-max, max] and a roll around the axis. It builds the vector in a local frame whose z axis
     * is mainDir, then maps it to world space through the columns perp1, perp2 and mainDir. A tilt
     * of 0 returns mainDir.
     */
    private Vector3f createConeSpread(Vector3f mainDir, float maxAngleDeg) {
        Vector3f normalizedDir = new Vector3f(mainDir).normalize();

        float angle = (this.random.nextFloat() * 2.0f - 1.0f) * maxAngleDeg;
        angle = (float) Math.toRadians(angle);

        float randomRot = random.nextFloat() * (float) (Math.PI * 2.0);
        Vector3f perp1 = getPerpendicular(normalizedDir);
        Vector3f perp2 = new Vector3f(normalizedDir).cross(perp1).normalize();

        float x = (float) (Math.sin(angle) * Math.cos(randomRot));
        float y = (float) (Math.sin(angle) * Math.sin(randomRot));
        float z = (float) Math.cos(angle);

        Matrix3f transform = new Matrix3f();
        transform.setColumn(0, perp1);
        transform.setColumn(1, perp2);
        transform.setColumn(2, normalizedDir);

        Vector3f result = new Vector3f(x, y, z);
        transform.transform(result);

        return result.normalize();
    }

    /**
     * (-z, 0, x) has zero dot product with (x, y, z), but it vanishes when dir is vertical. In
     * that case (0, z, -y) is used, so (0, 1, 0) gives (0, 0, -1).
     */
    private Vector3f getPerpendicular(Vector3f dir) {
        Vector3f perp = new Vector3f(-dir.z, 0, dir.x);

        if (perp.lengthSquared() < 1e-7f) {
            perp.set(0, dir.z, -dir.y);
        }

        return perp.normalize();
    }

    /**
     * Draws cos(phi) uniformly in [-1, 1], which makes directions uniform over the sphere rather
     * than clustered at the poles.
     */
    private Vector3f randomSphereDirection() {
        double theta = this.random.nextDouble() * Math.PI * 2.0;
        double phi = Math.acos(2.0 * this.random.nextDouble() - 1.0);

        return new Vector3f((float) (Math.sin(phi) * Math.cos(theta)),
                (float) (Math.sin(phi) * Math.sin(theta)),
                (float) Math.cos(phi));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static ParticleProvider<HighExplosionOptions> provider(SpriteSet sprites) {
        return new HighExplosionParticle.Provider(sprites);
    }

    private record Provider(SpriteSet sprites) implements ParticleProvider<HighExplosionOptions> {
        @Override
        public Particle createParticle(HighExplosionOptions options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new HighExplosionParticle(level, x, y, z, options, this.sprites);
        }
    }
}
