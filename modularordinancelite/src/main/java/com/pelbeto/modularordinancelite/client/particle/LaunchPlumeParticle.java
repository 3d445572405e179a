/*
 * Client-side exhaust particle with two behaviours, chosen by the flag each Factory passes to the
 * constructor. Nozzle mode lives 3 to 10 ticks, drifts sideways and fades out after it turns to
 * smoke. Vent mode lives 35 to 42 ticks, is pulled onto the axis it was launched along, and
 * shrinks with distance along that axis. Each tick moves the particle by its own velocity fields,
 * deflects that velocity off any block it hits, and switches once from PLUME to SMOKE, which
 * changes friction and adds lift. It then updates size, alpha and the sprite frame from the
 * current state.
 */
package com.pelbeto.modularordinancelite.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Nozzle / jet-trail particle.
 *
 * <p>Two render modes:
 * <ul>
 *   <li><b>PARTICLE_SHEET_TRANSLUCENT</b> (nozzle mode) – standard billboard particle.</li>
 *   <li><b>EXHAUST_VENT</b> (vent mode) – custom render type from {@link ModParticleRenderTypes}.</li>
 * </ul>
 */
public class LaunchPlumeParticle extends SimpleAnimatedParticle {

    /**
     * Spread is the half-width of the uniform noise added to each axis of the nozzle velocity; the
     * speed multiplier turns that velocity into the distance moved per tick.
     */
    private static final float PLUME_SPREAD                = 0.05f;
    private static final float PLUME_FRICTION              = 0.99f;
    private static final float PLUME_SPEED_MULTIPLIER      = 0.18f;
    /**
     * Nozzle lifetime is this plus 0 to 7 random ticks, so 3 to 10 ticks.
     */
    private static final int   PLUME_BASE_LIFETIME         = 3;
    private static final float SMOKE_SPREAD_MAGNITUDE      = 0.15f;
    private static final float SMOKE_FRICTION              = 0.96f;
    private static final float SMOKE_BASE_LIFT             = 0.02f;
    /**
     * After a deflection the particle keeps 60% of its incoming speed, and any velocity into the
     * surface is reversed at 10% strength.
     */
    private static final float COLLISION_SPEED_RETENTION   = 0.6f;
    private static final double COLLISION_DETECTION_EPSILON = 0.001;
    private static final float COLLISION_PERPENDICULAR_DAMPEN = 0.1f;

    /**
     * The sprite set is indexed as 20 frames: 0 to 7 for the plume phase and 8 to 19 for the smoke
     * phase.
     */
    private static final int PLUME_SPRITE_COUNT      = 8;
    private static final int SMOKE_SPRITE_COUNT      = 12;
    private static final int TOTAL_SPRITE_COUNT      = PLUME_SPRITE_COUNT + SMOKE_SPRITE_COUNT;
    /**
     * The smoke phase starts at this age plus -2 to 2, so at tick 3 to 7.
     */
    private static final int BASE_SMOKE_TRANSITION_AGE = 5;

    /** Max cone height in blocks. Particles are removed beyond this. */
    private static final double VENT_AXIAL_CEILING    = 16.0;
    private static final float  VENT_SMOKE_SPREAD     = 0.04f;
    /** Fraction of lateral velocity kept each tick. Lower = tighter cone. */
    private static final float  VENT_LATERAL_RETAIN   = 0.38f;
    private static final float  VENT_SPEED_MULTIPLIER = 0.22f;

    // ── Peak quad sizes ──────────────────────────────────────────────────
    private static final float PLUME_PEAK_QUAD_SIZE = 1.05f;
    private static final float VENT_PEAK_QUAD_SIZE  = 1.0f;

    /**
     * PLUME renders full-bright with friction 0.99. SMOKE uses friction 0.96, world lighting and a
     * small upward lift each tick.
     */
    private enum ParticleState { PLUME, SMOKE }

    private final SpriteSet spriteSet;
    private ParticleState currentState;
    private final int smokeTransitionAge;
    private final float smokeLift;

    /**
     * Unit vector perpendicular to the launch velocity, used only for nozzle-mode sideways drift.
     */
    private final Vec3 spreadDirection;
    private final float spreadMagnitude;
    private final float currentSpeedMultiplier;
    /**
     * Friction actually applied to dx/dy/dz each tick; it is kept equal to friction.
     */
    private float currentFriction;
    private float baseSize;

    private final boolean ventMode;
    /**
     * Spawn point and unit launch axis, used to measure how far a vent particle has travelled
     * along its cone.
     */
    private final double ventSpawnX, ventSpawnY, ventSpawnZ;
    private final double ventAx, ventAy, ventAz;

    private boolean hasCollided;
    /**
     * The particle's own velocity, used instead of the base class's xd/yd/zd; tick passes it to
     * move itself.
     */
    private double dx, dy, dz;

    protected LaunchPlumeParticle(ClientLevel level, double x, double y, double z,
                                  double dxSource, double dySource, double dzSource,
                                  SpriteSet spriteSet, boolean ventMode) {
        // Passes 0 as the base class's gravity, so all vertical motion comes from dy and the smoke
        // lift.
        super(level, x, y, z, spriteSet, 0.0f);
        this.spriteSet = spriteSet;
        this.ventMode  = ventMode;

        this.ventSpawnX = ventMode ? x : 0;
        this.ventSpawnY = ventMode ? y : 0;
        this.ventSpawnZ = ventMode ? z : 0;

        this.quadSize = ventMode ? VENT_PEAK_QUAD_SIZE : PLUME_PEAK_QUAD_SIZE;
        this.baseSize = this.quadSize;

        // Vent particles live 35 to 42 ticks; in practice they are removed earlier by distance.
        this.lifetime = (ventMode ? 35 : PLUME_BASE_LIFETIME) + this.random.nextInt(8);
        this.friction = PLUME_FRICTION;

        if (ventMode) {
            this.dx = dxSource + getVentSpread();
            this.dy = dySource + getVentSpread();
            this.dz = dzSource + getVentSpread();
        } else {
            this.dx = dxSource + getRandomSpread();
            this.dy = dySource + getRandomSpread();
            this.dz = dzSource + getRandomSpread();
        }

        // The launch axis is the noisy start velocity, normalised. It falls back to straight up
        // when the velocity is nearly zero, which avoids dividing by zero.
        double vLen = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (vLen < 0.0001) { ventAx = 0; ventAy = 1; ventAz = 0; }
        else               { ventAx = dx / vLen; ventAy = dy / vLen; ventAz = dz / vLen; }

        this.hasPhysics              = true;
        this.currentSpeedMultiplier  = ventMode ? VENT_SPEED_MULTIPLIER : PLUME_SPEED_MULTIPLIER;
        this.currentFriction         = this.friction;
        this.currentState            = ParticleState.PLUME;

        // Builds two vectors perpendicular to the velocity. The cross with X is swapped for Y when
        // the velocity is almost parallel to X. A random angle then mixes the two into one unit
        // direction in that plane.
        Vec3 initialVel = new Vec3(dx, dy, dz).normalize();
        Vec3 nonParallel = new Vec3(1, 0, 0);
        if (Math.abs(initialVel.dot(nonParallel)) > 0.99) nonParallel = new Vec3(0, 1, 0);
        Vec3 u = initialVel.cross(nonParallel).normalize();
        Vec3 v = initialVel.cross(u).normalize();
        double randomAngle = random.nextDouble() * 2 * Math.PI;
        this.spreadDirection = u.scale(Math.cos(randomAngle)).add(v.scale(Math.sin(randomAngle)));
        // Nozzle drift strength is 0.1 to 0.8. Vent mode uses 0, so it gets no random drift.
        this.spreadMagnitude = ventMode ? 0f : 0.1f + random.nextFloat() * 0.7f;

        this.smokeTransitionAge = BASE_SMOKE_TRANSITION_AGE + random.nextIntBetweenInclusive(-2, 2);
        // Lift of 0.01 to 0.05 is added to dy every smoke tick in both modes.
        this.smokeLift          = 0.01f + random.nextFloat() * 0.04f;

        this.setColor(0xFFFFFF);
        this.setAlpha(1.0f);
        pickSprite();
    }

    @Override
    public void tick() {
        // Stores the previous position, which the renderer uses to interpolate between ticks.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // A hit only counts when the velocity points into the surface, meaning its dot product
        // with the normal is below zero. Motion along or away from the surface is ignored.
        double collisionIgnoreDotThreshold = -0.00001;

        // The check uses the age from before the increment, so the particle is removed on the tick
        // after age reaches lifetime.
        if (this.age++ >= this.lifetime) { this.remove(); return; }

        double intendedMoveX = dx * currentSpeedMultiplier;
        double intendedMoveY = dy * currentSpeedMultiplier;
        double intendedMoveZ = dz * currentSpeedMultiplier;

        double prevX = this.x, prevY = this.y, prevZ = this.z;
        this.move(intendedMoveX, intendedMoveY, intendedMoveZ);

        // Distance travelled is the displacement from the spawn point projected onto the launch
        // axis, not the straight-line distance. The same value drives the vent size and alpha.
        double ventTraveled = 0;
        if (this.ventMode) {
            ventTraveled = (this.x - ventSpawnX) * ventAx
                         + (this.y - ventSpawnY) * ventAy
                         + (this.z - ventSpawnZ) * ventAz;
            if (ventTraveled > VENT_AXIAL_CEILING) { this.remove(); return; }
        }

        // Blocks cut short a move, so comparing the actual move with the intended move shows which
        // axis was blocked.
        double actualMoveX = this.x - prevX, actualMoveY = this.y - prevY, actualMoveZ = this.z - prevZ;

        boolean collisionDetected = false;
        Vec3 collisionNormal = null;
        // Landing gives an upward normal. Otherwise an axis counts as blocked when it tried to
        // move more than 0.001 but covered less than 95% of that. Upward ceiling hits are checked
        // first, then X, then Z. For example, intended X 0.2 but actual 0.05 gives the normal
        // (-1,0,0).
        if (this.onGround) {
            collisionDetected = true;
            collisionNormal = new Vec3(0, 1, 0);
        } else {
            float factor = 0.95f;
            boolean blockedX     = Math.abs(intendedMoveX) > COLLISION_DETECTION_EPSILON && Math.abs(actualMoveX) < Math.abs(intendedMoveX) * factor;
            boolean blockedZ     = Math.abs(intendedMoveZ) > COLLISION_DETECTION_EPSILON && Math.abs(actualMoveZ) < Math.abs(intendedMoveZ) * factor;
            boolean blockedYCeil = Math.abs(intendedMoveY) > COLLISION_DETECTION_EPSILON && intendedMoveY > 0 && Math.abs(actualMoveY) < Math.abs(intendedMoveY) * factor;
            if      (blockedYCeil) { collisionDetected = true; collisionNormal = new Vec3(0, -1, 0); }
            else if (blockedX)     { collisionDetected = true; collisionNormal = new Vec3(intendedMoveX < 0 ? 1 : -1, 0, 0); }
            else if (blockedZ)     { collisionDetected = true; collisionNormal = new Vec3(0, 0, intendedMoveZ < 0 ? 1 : -1); }
        }

        // Splits the velocity into normal and tangential parts. A head-on hit sends the speed in a
        // random direction along the surface, while a grazing hit keeps its slide. For example,
        // (0,-1,0) onto the ground gives spread 1 and slide 0, a normal part of (0,0.1,0), and a
        // final speed of 0.6 after rescaling.
        if (collisionDetected && collisionNormal != null) {
            Vec3 incomingVel = new Vec3(dx, dy, dz);
            if (incomingVel.normalize().dot(collisionNormal) <= collisionIgnoreDotThreshold) {
                this.hasCollided = true;
                double incomingSpeedSq = incomingVel.lengthSqr();
                if (incomingSpeedSq > 0.0000001) {
                    Vec3 incomingVelNormalized = incomingVel.normalize();
                    double dot = incomingVelNormalized.dot(collisionNormal);
                    double angleOfIncidence = Math.acos(org.joml.Math.clamp(Math.abs(dot), 0, 1));
                    float spreadBlendFactor = (float) Math.cos(angleOfIncidence);
                    float slideBlendFactor  = (float) Math.sin(angleOfIncidence);
                    Vec3 vNormal     = collisionNormal.scale(incomingVel.dot(collisionNormal));
                    Vec3 vTangential = incomingVel.subtract(vNormal);
                    Vec3 desiredNormal = incomingVel.dot(collisionNormal) < 0 ? vNormal.scale(-COLLISION_PERPENDICULAR_DAMPEN) : vNormal;
                    Vec3 axis1;
                    // Chooses two axes spanning the surface plane. The fallback re-picks them only
                    // if the cross product comes out near zero.
                    if (Math.abs(collisionNormal.y) > 0.9) axis1 = new Vec3(1, 0, 0).normalize();
                    else                                   axis1 = new Vec3(0, 1, 0).normalize();
                    Vec3 axis2 = collisionNormal.cross(axis1).normalize();
                    if (axis2.lengthSqr() < 0.1) {
                        axis1 = Math.abs(collisionNormal.x) > 0.9 ? new Vec3(0, 0, 1).normalize() : new Vec3(1, 0, 0).normalize();
                        axis2 = collisionNormal.cross(axis1).normalize();
                    }
                    double randomAngle = random.nextDouble() * Math.PI * 2.0;
                    Vec3 spreadPlaneDir = axis1.scale(Math.cos(randomAngle)).add(axis2.scale(Math.sin(randomAngle))).normalize();
                    Vec3 spreadComponent = spreadPlaneDir.scale(incomingVel.length() * spreadBlendFactor);
                    Vec3 slideComponent  = vTangential.scale(slideBlendFactor);
                    Vec3 desiredTangential = slideComponent.add(spreadComponent);
                    Vec3 newVel = desiredNormal.add(desiredTangential);
                    double newVelMagnitude = newVel.length();
                    // Only the direction of newVel is kept; its length is reset to 60% of the
                    // incoming speed. If that direction is degenerate, the particle moves along
                    // the random surface direction at half that speed.
                    if (newVelMagnitude > 0.00001) {
                        dx = newVel.x / newVelMagnitude * incomingVel.length() * COLLISION_SPEED_RETENTION;
                        dy = newVel.y / newVelMagnitude * incomingVel.length() * COLLISION_SPEED_RETENTION;
                        dz = newVel.z / newVelMagnitude * incomingVel.length() * COLLISION_SPEED_RETENTION;
                    } else {
                        dx = spreadPlaneDir.x * incomingVel.length() * COLLISION_SPEED_RETENTION * 0.5;
                        dy = spreadPlaneDir.y * incomingVel.length() * COLLISION_SPEED_RETENTION * 0.5;
                        dz = spreadPlaneDir.z * incomingVel.length() * COLLISION_SPEED_RETENTION * 0.5;
                    }
                } else { dx *= 0.1; dy *= 0.1; dz *= 0.1; }
            }
        }

        // The switch to smoke happens once, on the first tick at or past the transition age, and
        // lowers friction to 0.96.
        if (currentState == ParticleState.PLUME && this.age >= smokeTransitionAge) {
            currentState    = ParticleState.SMOKE;
            this.friction   = SMOKE_FRICTION;
            currentFriction = SMOKE_FRICTION;
        }
        if (currentState == ParticleState.SMOKE) dy += smokeLift;

        if (this.ventMode) {
            applyVentSizeAndAlpha(ventTraveled);
        } else {
            applyNozzleSizeAndAlpha();
        }

        // presmokeAge is the random offset of -2 to 2, so nozzle drift applies from the first tick
        // until the first collision. Drift strength is (0.8 - progress) times spreadMagnitude
        // times 0.15, so past 80% progress it pulls back. For example, with lifetime 8,
        // presmokeAge 0 and age 2, progress is 0.25 and the factor is 0.55 times spreadMagnitude.
        int presmokeAge = ventMode ? Integer.MAX_VALUE : smokeTransitionAge - BASE_SMOKE_TRANSITION_AGE;
        if (!ventMode && this.age >= presmokeAge && !this.hasCollided) {
            float smokePercent      = (float)(this.age - presmokeAge) / Math.max(1, this.lifetime - presmokeAge);
            float agedSpreadMagnitude = (0.8f - smokePercent) * this.spreadMagnitude;
            dx += this.spreadDirection.x * SMOKE_SPREAD_MAGNITUDE * agedSpreadMagnitude;
            dy += this.spreadDirection.y * SMOKE_SPREAD_MAGNITUDE * agedSpreadMagnitude;
            dz += this.spreadDirection.z * SMOKE_SPREAD_MAGNITUDE * agedSpreadMagnitude;
        }

        // Friction is applied after lift and drift, so those additions are damped on the same
        // tick.
        dx *= currentFriction;
        dy *= currentFriction;
        dz *= currentFriction;

        // Keeps the velocity component along the launch axis and only 38% of the sideways
        // component each tick. This squeezes vent particles into a cone; for example, a sideways
        // speed of 0.1 becomes 0.038 and then 0.0144.
        if (ventMode) {
            double axial  = dx * ventAx + dy * ventAy + dz * ventAz;
            double px = ventAx * axial, py = ventAy * axial, pz = ventAz * axial;
            dx = px + (dx - px) * VENT_LATERAL_RETAIN;
            dy = py + (dy - py) * VENT_LATERAL_RETAIN;
            dz = pz + (dz - pz) * VENT_LATERAL_RETAIN;
        }

        this.pickSprite();
    }

    /**
     * Plume ticks keep full size and opacity. In smoke, fade is (1 - progress) squared, with
     * progress measured from the transition age to lifetime. For example, with lifetime 10,
     * transition at 5 and age 7, fade is 0.36. The particle is removed once fade reaches 0.03,
     * which happens at about 83% progress or at once if the smoke phase has zero length.
     */
    private void applyNozzleSizeAndAlpha() {
        if (currentState == ParticleState.PLUME) {
            this.quadSize = this.baseSize;
            this.setAlpha(1.0f);
            return;
        }
        int smokeDuration = this.lifetime - smokeTransitionAge;
        float smokePercent = smokeDuration <= 0 ? 1.0f : (float)(this.age - smokeTransitionAge) / smokeDuration;
        float fade = Mth.clamp(1.0f - smokePercent, 0.0f, 1.0f);
        fade *= fade;
        this.quadSize = Math.max(0.0f, this.baseSize * fade);
        this.setAlpha(Mth.clamp(fade, 0.0f, 1.0f));
        if (fade <= 0.03f) this.remove();
    }

    /**
     * Size and alpha fall off with the square of the remaining fraction of VENT_AXIAL_CEILING,
     * from full size at spawn to 0 at the ceiling.
     */
    private void applyVentSizeAndAlpha(double ventTraveled) {
        // For example, 8 blocks travelled gives a scale of 0.25. The 0.03 cutoff removes particles
        // at about 13.2 blocks, before the 16-block ceiling is reached.
        float heightFrac  = Mth.clamp((float)(ventTraveled / VENT_AXIAL_CEILING), 0.0f, 1.0f);
        float heightScale = 1.0f - heightFrac;
        heightScale *= heightScale; // square

        this.quadSize = Math.max(0.0f, this.baseSize * heightScale);
        this.setAlpha(Mth.clamp(heightScale, 0.0f, 1.0f));

        if (heightScale <= 0.03f) this.remove();
    }

    /**
     * Smoke frames map elapsed smoke time onto 12 frames, offset by the 8 plume frames. Plume
     * frames map age over the transition age onto 8 frames; for example, age 2 with transition 5
     * gives 0.4 × 8, so frame 3. Both are clamped to their own range.
     */
    private void pickSprite() {
        int frameIndex;
        if (currentState == ParticleState.SMOKE) {
            int ageInSmokePhase   = this.age - smokeTransitionAge;
            int smokePhaseDuration = this.lifetime - smokeTransitionAge;
            int smokeFrame = smokePhaseDuration <= 0 ? 0 : (ageInSmokePhase * SMOKE_SPRITE_COUNT) / smokePhaseDuration;
            frameIndex = PLUME_SPRITE_COUNT + Mth.clamp(smokeFrame, 0, SMOKE_SPRITE_COUNT - 1);
        } else {
            float plumeProgress = (float)this.age / smokeTransitionAge;
            int plumeFrame = (int)(plumeProgress * PLUME_SPRITE_COUNT);
            frameIndex = Mth.clamp(plumeFrame, 0, PLUME_SPRITE_COUNT - 1);
        }
        this.setSprite(this.spriteSet.get(frameIndex, TOTAL_SPRITE_COUNT - 1));
    }

    private float getVentSpread()   { return (this.random.nextFloat() * 2.0f - 1.0f) * VENT_SMOKE_SPREAD; }
    private float getRandomSpread() { return (this.random.nextFloat() * 2.0f - 1.0f) * PLUME_SPREAD; }

    @Override
    public int getLightColor(float partialTick) {
        // Plume frames render at full brightness regardless of world light; smoke frames use the
        // normal lighting.
        return currentState == ParticleState.PLUME ? LightTexture.FULL_BRIGHT : super.getLightColor(partialTick);
    }

    @Override
    public @NotNull ParticleRenderType getRenderType() {
        // Vent mode draws with the custom exhaust render type; nozzle mode uses the standard
        // translucent sheet.
        return ventMode ? ModParticleRenderTypes.EXHAUST_VENT : ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * provider builds nozzle-mode particles and ventProvider builds vent-mode particles from the
     * same sprite set.
     */
    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        return new Factory(sprites, false);
    }

    public static ParticleProvider<SimpleParticleType> ventProvider(SpriteSet sprites) {
        return new Factory(sprites, true);
    }

    /**
     * Holds the sprite set and mode flag, and passes both to every particle it creates.
     */
    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        private final boolean ventMode;

        public Factory(SpriteSet spriteSet, boolean ventMode) {
            this.spriteSet = spriteSet; this.ventMode = ventMode;
        }

        @Override
        public Particle createParticle(@NotNull SimpleParticleType data, @NotNull ClientLevel level,
                                       double x, double y, double z,
                                       double dx, double dy, double dz) {
            return new LaunchPlumeParticle(level, x, y, z, dx, dy, dz, spriteSet, ventMode);
        }
    }
}
