/*
 * Runs every effect of one detonation on the server from a single ExplosionRequest, usually built
 * and fired through its Builder. A cancellable Pre event comes first, and a Post event comes last.
 * In between, one altitude check decides whether the block-changing steps run; airbursts still get
 * damage, sound, shake, FX and fragments. CraterScaling turns the request's powers into a crater
 * weight, a vanilla blast power and an effect radius. That weight picks between queued crater
 * carving and seeded crater fire. The class holds no state of its own; the only randomness comes
 * from level.random.
 */
package com.pelbeto.modularordinancelite.explosion;

import com.pelbeto.modularordinancelite.acoustic.AcousticEmitter;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.client.particle.explosion.HighExplosionOptions;
import com.pelbeto.modularordinancelite.entity.ShrapnelBurst;
import com.pelbeto.modularordinancelite.event.WarheadDetonateEvent;
import com.pelbeto.modularordinancelite.network.FarExplosionPayload;
import com.pelbeto.modularordinancelite.procedure.ParticleBroadcast;
import com.pelbeto.modularordinancelite.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

import rbasamoyai.ritchiesprojectilelib.RitchiesProjectileLib;
import rbasamoyai.ritchiesprojectilelib.effects.screen_shake.ScreenShakeEffect;

/**
 * Single entry point for warhead detonations. Every blast resolves its
 * effects through {@link #detonate(ExplosionRequest)}: vanilla block
 * explosion, concussive damage, crater carving, sound, screen shake, FX,
 * fragments, debris, scorching and material reactions.
 */
public final class ExplosionHandler {
    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private ExplosionHandler() {}

    /** Cap on blocks scorched per blast. */
    private static final int SCORCH_BLOCK_CAP = 600;

    /** Maximum height above the terrain surface at which ground effects
     * (vanilla block blast, crater, scorch, canopy sweep, crater fire, material reactions) apply. */
    private static final double GROUND_EFFECT_MAX_ALTITUDE = 8.0;

    /** Players within this distance receive the far-explosion payload. */
    private static final double FAR_EXPLOSION_RADIUS = 8000.0;

    /** Squared form of {@link #FAR_EXPLOSION_RADIUS}. */
    private static final double FAR_EXPLOSION_RADIUS_SQR = FAR_EXPLOSION_RADIUS * FAR_EXPLOSION_RADIUS;

    /** Screen-shake reaches this many blocks per unit of charge (scaled by
     * {@code max(1, charge)}). */
    private static final double SHAKE_BASE_RANGE = 80.0;

    /** Wide fragment scatter, in degrees. */
    private static final float FRAGMENT_INACCURACY_DEG = 90.0F;

    /** Tight cone around straight up for rubble (in degrees off vertical). */
    private static final float DEBRIS_INACCURACY_DEG = 45.0F;

    /** Small upward aim component so fragments scatter mostly across the horizontal plane. */
    private static final double FRAGMENT_AIM_Y = 0.05;

    // ------------------------------------------------------------------
    // Public entry point
    // ------------------------------------------------------------------

    /**
     * Detonate a warhead. Public single entry point — callers should never
     * touch {@link Level#explode} or {@link CraterCarver} directly.
     */
    public static void detonate(ExplosionRequest req) {
        // The Pre event is posted before anything touches the world, so a listener that cancels it
        // suppresses every effect and the Post event as well.
        WarheadDetonateEvent.Pre pre = new WarheadDetonateEvent.Pre(req);
        NeoForge.EVENT_BUS.post(pre);
        if (pre.isCanceled()) return;

        ServerLevel level = req.level();
        double x = req.x();
        double y = req.y();
        double z = req.z();
        // A projectile with an owner is replaced by that owner, so the vanilla blast and
        // concussive damage credit the shooter; FX, fragments, debris and material reactions still
        // receive the raw req.source().
        Entity explosionSource = resolveExplosionSource(req.source());
        // Evaluated once for the whole blast. For example, with the surface heightmap at 65 above
        // the blast column, ground effects apply only for y up to 73.
        boolean groundEffects = shouldApplyGroundEffects(level, x, y, z);
        // customWeight both gates crater carving and, when it is at or below 0.001, switches
        // crater fire on instead.
        float customWeight = CraterScaling.customWeight(req.power());
        float vanillaBlockPower = CraterScaling.vanillaBlockPower(req.tntInteractionPower());

        // The 0.05 floor skips vanilla explosions too weak to matter, and the altitude check keeps
        // airbursts from breaking blocks.
        if (groundEffects && vanillaBlockPower > 0.05F) {
            level.explode(explosionSource, x, y, z, vanillaBlockPower, Level.ExplosionInteraction.TNT);
        }

        // The builder defaults this to 1.5 times power, so a caller must set it to zero explicitly
        // to skip the damage sweep.
        if (req.cosmeticShockPower() > 0.0F) {
            applyConcussiveDamage(level, x, y, z, req.cosmeticShockPower(), explosionSource);
        }

        // Crater carving runs above the blast-power floor.
        if (groundEffects && customWeight > 0.001F) {
            // Carving is queued with the raw power and weight rather than done inline, so blocks
            // may still be changing after the Post event fires.
            CraterCarver.enqueue(level, x, y, z, req.power(), customWeight);
        }

        // Disabled by the builder's noLayeredSounds(); otherwise the power picks the acoustic
        // profile and also scales the impulse.
        if (req.layeredSounds()) {
            AcousticProfile profile = AcousticProfile.forBlastPower(req.power());
            AcousticEmitter.impulse(level, profile, x, y, z, req.power());
        }

        // Shake, impact FX and the far-explosion payload run for every uncancelled detonation,
        // whatever its altitude.
        broadcastScreenShake(level, x, y, z, req.power());
        spawnImpactFx(level, x, y, z, req.fxScale(), req.source(), req.power());
        broadcastFarExplosion(level, x, y, z, req.power());

        if (req.fragmentCount() > 0) {
            spawnFragments(level, x, y, z, req.fragmentCount(), req.power(), req.source());
        }
        if (req.debrisCount() > 0) {
            spawnDebris(level, x, y, z, req.debrisCount(), req.power(), req.source());
        }

        // The radius is computed for airbursts too but is only used inside the ground-effects
        // branch below.
        double effectRadius = CraterScaling.effectRadius(req.power(), customWeight);
        if (groundEffects) {
            if (req.scorchRadius() > 0.0) {
                scorchTerrain(level, x, y, z, req.scorchRadius());
            }
            ExplosionTerrainEffects.sweepCanopy(level, x, y, z, effectRadius, CraterScaling.canopyHeight(req.power()));
            // Crater fire is seeded only when no crater is carved.
            if (customWeight <= 0.001F) {
                // Uses the same 0.001 threshold as the carving check above, so a blast either
                // carves a crater or seeds crater fire, not both.
                ExplosionTerrainEffects.seedCraterFire(level, x, y, z, effectRadius, req.power());
            }
        }

        // Requires both the altitude check and the request flag, which the builder leaves on
        // unless noMaterialReactions() is called.
        if (groundEffects && req.materialReactions()) dispatchMaterialReactions(req);

        // The Post event reuses the same request record, so listeners see exactly the values that
        // drove the effects.
        NeoForge.EVENT_BUS.post(new WarheadDetonateEvent.Post(req));
    }

    // ------------------------------------------------------------------
    // Damage
    // ------------------------------------------------------------------

    /** Immediate concussive damage and knockback around the detonation, reaching
     * twice {@code shockPower} blocks and scaled by distance and exposure. */
    private static void applyConcussiveDamage(ServerLevel level, double x, double y, double z, float shockPower,
            @Nullable Entity source) {
        // Worked example: shockPower 4 gives a range of 8 blocks and a 16-block search cube around
        // the centre.
        float range = shockPower * 2.0F;
        if (range <= 0.0F) return;
        Vec3 center = new Vec3(x, y, z);
        AABB box = new AABB(x - range, y - range, z - range, x + range, y + range, z + range);
        DamageSource damage = level.damageSources().explosion(source, resolveExplosionOwner(source));
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box, Entity::isAlive)) {
            double dist = Math.sqrt(target.position().distanceToSqr(center));
            // The search box is a cube, so entities in its corners that lie beyond the sphere of
            // the range are dropped here.
            if (dist > range) continue;
            double falloff = 1.0 - dist / range;
            double exposure = Explosion.getSeenPercent(center, target);
            double scaled = falloff * exposure;
            // Worked example: range 8, distance 4, full exposure gives falloff 0.5 and scaled 0.5,
            // so (0.25 + 0.5) / 2 × 7 × 8 + 1 = 22 damage. A fully covered or edge target takes 1.
            float amount = (float) ((scaled * scaled + scaled) / 2.0 * 7.0 * range + 1.0);
            if (amount <= 0.0F) continue;
            target.hurt(damage, amount);
            // Knockback follows the same falloff and exposure, reduced by the
            // explosion knockback resistance attribute.
            double knockbackScale = falloff * exposure;
            if (((Entity) target) instanceof LivingEntity living) {
                // A knockback resistance of 0.5 halves the push, and 1.0 cancels it.
                knockbackScale *= 1.0 - living.getAttributeValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE);
            }
            double dx = target.getX() - x;
            // Direction is taken to the eye position rather than the feet, so a target standing
            // level with the blast is pushed outward and upward.
            double dy = target.getEyeY() - y;
            double dz = target.getZ() - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // This skips the push when the blast sits exactly at the target's eyes, where the
            // direction would divide by zero.
            if (len > 1.0e-6) {
                // The impulse magnitude equals knockbackScale, for example 0.5 blocks per tick at
                // half range with no cover or resistance.
                Vec3 impulse = new Vec3(dx / len, dy / len, dz / len).scale(knockbackScale);
                target.setDeltaMovement(target.getDeltaMovement().add(impulse));
                // Flag the impulse only for players that are neither spectators
                // nor flying in creative, as vanilla explosions do.
                if (target instanceof Player player) {
                    if (!player.isSpectator() && (!player.isCreative() || !player.getAbilities().flying)) {
                        // hasImpulse marks the velocity change, so the pushed player's motion is
                        // synced.
                        target.hasImpulse = true;
                    }
                }
            }
        }
    }

    /** Map a projectile side-effect source back to its creator for attribution. */
    @Nullable
    private static Entity resolveExplosionSource(@Nullable Entity source) {
        // An owner replaces the projectile. A projectile without an owner falls through and is
        // treated like any other entity, and the owner itself is not checked for removal.
        if (source instanceof Projectile projectile) {
            Entity owner = projectile.getOwner();
            if (owner != null) return owner;
        }
        // Removed entities are not used as the explosion source.
        if (source != null && source.isRemoved()) return null;
        // The result may be null, in which case the vanilla blast and the damage source carry no
        // attributed entity.
        return source;
    }

    /**
     * Supplies the causing entity for the damage source: a living source itself, or a projectile's
     * living owner. Any other case yields null.
     */
    @Nullable
    private static LivingEntity resolveExplosionOwner(@Nullable Entity source) {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    // ------------------------------------------------------------------
    // Fragments (wide scatter) and debris (tight dome)
    // ------------------------------------------------------------------

    private static void spawnFragments(ServerLevel level, double x, double y, double z, int count, float power,
            Entity source) {
        // Fragment speed grows with power and is capped. Power 0 gives 0.85, power 15 gives 1.35,
        // and power 19.5 and above gives 1.5.
        float baseVelocity = (float) (0.85 + Math.min(0.65, power / 30.0));
        // All fragments ride in one burst entity placed half a block above the blast. It is added
        // to the level only after every sub-projectile is attached.
        ShrapnelBurst burst = createBurst(level, x, y + 0.5, z, source);
        for (int i = 0; i < count; i++) {
            // Horizontal components are drawn from a square and normalised later together with
            // FRAGMENT_AIM_Y. When both are tiny, the aim swings toward vertical.
            double dirX = Mth.nextDouble(level.random, -1.0, 1.0);
            double dirZ = Mth.nextDouble(level.random, -1.0, 1.0);
            // Each fragment's speed varies by ±10% around the base.
            float velocity = (float) (baseVelocity * Mth.nextDouble(level.random, 0.9, 1.1));
            addRandomisedSub(level, burst, dirX, FRAGMENT_AIM_Y, dirZ, velocity, FRAGMENT_INACCURACY_DEG);
        }
        level.addFreshEntity(burst);
    }

    private static void spawnDebris(ServerLevel level, double x, double y, double z, int count, float power,
            Entity source) {
        // Debris is faster than fragments. Power 14 gives 1.7, capped at 1.9 from power 19.6
        // upward, with a +15%/−5% jitter below.
        float baseVelocity = (float) (1.2 + Math.min(0.7, power / 28.0));
        ShrapnelBurst burst = createBurst(level, x, y + 0.5, z, source);
        for (int i = 0; i < count; i++) {
            float velocity = (float) (baseVelocity * Mth.nextDouble(level.random, 0.95, 1.15));
            // Aimed straight up; only the triangular spread from DEBRIS_INACCURACY_DEG tilts each
            // piece.
            addRandomisedSub(level, burst, 0.0, 1.0, 0.0, velocity, DEBRIS_INACCURACY_DEG);
        }
        level.addFreshEntity(burst);
    }

    /**
     * The owner is set only for a living source, so a projectile source leaves the burst without
     * an owner even if that projectile has one.
     */
    private static ShrapnelBurst createBurst(ServerLevel level, double x, double y, double z, Entity source) {
        ShrapnelBurst burst = new ShrapnelBurst(ModEntities.SHRAPNEL_BURST.get(), level);
        burst.moveTo(x, y, z);
        if (source instanceof LivingEntity le) burst.setOwner(le);
        return burst;
    }

    private static void addRandomisedSub(ServerLevel level, ShrapnelBurst burst, double dirX, double dirY, double dirZ,
            float velocity, float inaccuracyDeg) {
        // A zero-length aim falls back to straight up, which avoids dividing by zero.
        double len = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        if (len < 1.0e-6) {
            dirX = 0.0;
            dirY = 1.0;
            dirZ = 0.0;
            len = 1.0;
        }
        double nx = dirX / len;
        double ny = dirY / len;
        double nz = dirZ / len;
        // Triangular distribution in [-spread, +spread] along each axis.
        double s = 0.0172275 * inaccuracyDeg;
        nx += level.random.triangle(0.0, s);
        ny += level.random.triangle(0.0, s);
        nz += level.random.triangle(0.0, s);
        double vx = nx * velocity;
        double vy = ny * velocity;
        double vz = nz * velocity;
        // Sub-projectiles start at zero offset from the burst, so the spread comes only from their
        // velocities.
        burst.addSubProjectile(0.0, 0.0, 0.0, vx, vy, vz);
    }

    // ------------------------------------------------------------------
    // Scorch (block patches near the impact)
    // ------------------------------------------------------------------

    private static boolean shouldApplyGroundEffects(ServerLevel level, double x, double y, double z) {
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
        // getHeight returns the first free y above the top solid non-leaf block, so the 8-block
        // allowance is measured from just above the surface.
        return y <= surfaceY + GROUND_EFFECT_MAX_ALTITUDE;
    }

    /**
     * Scorch the surface blocks in a disc around the impact; beyond 0.4 of the
     * radius, columns are skipped with rising probability.
     * Bounded by {@link #SCORCH_BLOCK_CAP} to keep work per-detonate predictable.
     */
    private static void scorchTerrain(ServerLevel level, double x, double y, double z, double radius) {
        int cap = SCORCH_BLOCK_CAP;
        int placed = 0;
        // Radius 4.5 gives r = 5, an 11×11 column scan in which only columns inside the circle are
        // considered.
        int r = (int) Math.ceil(radius);
        double r2 = radius * radius;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The cap is checked in both loops, so scanning stops once 600 blocks have actually
        // changed. Columns left unchanged do not count.
        for (int dx = -r; dx <= r && placed < cap; dx++) {
            for (int dz = -r; dz <= r && placed < cap; dz++) {
                double d2 = dx * dx + dz * dz;
                if (d2 > r2) continue;
                // Normalised squared distance from the center.
                double t = d2 / r2;
                // t is the squared-distance ratio, so skipping starts beyond about 0.63 of the
                // radius. At t = 0.7, 30% of columns are skipped; at the rim, 60%.
                if (t > 0.4 && level.random.nextDouble() < (t - 0.4)) continue;
                int cx = Mth.floor(x) + dx;
                int cz = Mth.floor(z) + dz;
                int topY = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz) - 1;
                // Columns whose top block lies more than the radius above the blast, such as a
                // cliff overhead, are left untouched.
                if (topY > y + radius) continue;
                if (topY < level.getMinBuildHeight()) continue;
                cursor.set(cx, topY, cz);
                BlockState state = level.getBlockState(cursor);
                BlockState replacement = ExplosionTerrainEffects.scorchReplace(state, t, level.random);
                // scorchReplace may return null to leave a block as it is. Only a real change of
                // block type counts toward the cap.
                if (replacement != null && replacement.getBlock() != state.getBlock()) {
                    // UPDATE_CLIENTS sends the change to clients without triggering neighbour
                    // updates.
                    level.setBlock(cursor, replacement, net.minecraft.world.level.block.Block.UPDATE_CLIENTS);
                    placed++;
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Material reactions
    // ------------------------------------------------------------------

    private static void dispatchMaterialReactions(ExplosionRequest req) {
        ServerLevel level = req.level();
        net.minecraft.core.BlockPos hitPos = BlockPos.containing(req.x(), req.y(), req.z());
        BlockState state = level.getBlockState(hitPos);
        // If we landed in air, walk down until we find the block we hit.
        if (state.isAir()) {
            net.minecraft.core.BlockPos down = hitPos.below();
            // The search checks at most six blocks below the hit position. If all of them are air,
            // the reaction still dispatches with an air state, and the particles below are
            // skipped.
            for (int i = 0; i < 5 && level.getBlockState(down).isAir(); i++) down = down.below();
            state = level.getBlockState(down);
            hitPos = down;
        }
        // The DETONATION phase is passed so the reaction code can tell this call apart from its
        // other phases.
        MaterialReaction.Context ctx = new MaterialReaction.Context(
            level, hitPos, state, req.x(), req.y(), req.z(), req.power(), req.source(),
            MaterialReaction.Phase.DETONATION);
        MaterialReactions.dispatch(ctx);
        // Block-break particles and sound at the hit block.
        if (!state.isAir()) {
            // The block-state id is the event data, so clients show break particles and sound
            // matching the hit block.
            int stateId = net.minecraft.world.level.block.Block.getId(state);
            level.levelEvent(net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK, hitPos, stateId);
        }
    }

    // ------------------------------------------------------------------
    // Far-explosion + screen shake
    // ------------------------------------------------------------------

    private static void broadcastFarExplosion(ServerLevel server, double x, double y, double z, float power) {
        // One payload is shared by every recipient. Only players in this level within 8000 blocks,
        // measured in 3D, receive it.
        FarExplosionPayload payload = new FarExplosionPayload(x, y, z, power);
        for (ServerPlayer player : server.players()) {
            if (player.distanceToSqr(x, y, z) > FAR_EXPLOSION_RADIUS_SQR) continue;
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    private static void broadcastScreenShake(ServerLevel server, double x, double y, double z, float power) {
        // Range scales with power, with a minimum of 1: power 4 reaches 320 blocks, and any power
        // below 1 reaches 80.
        double range = SHAKE_BASE_RANGE * Math.max(1.0F, power);
        double rangeSq = range * range;
        // Power 4 gives a base magnitude of 1.4 and a duration of 20 ticks. The duration reaches
        // its cap of 40 ticks at power 14.
        float baseMagnitude = 0.7F * (float) Math.sqrt(Math.max(1.0F, power));
        int duration = 12 + (int) Math.min(28.0F, power * 2.0F);
        for (ServerPlayer player : server.players()) {
            double d2 = player.distanceToSqr(x, y, z);
            if (d2 > rangeSq) continue;
            // Falloff drops linearly with distance, so a player at half range feels half the
            // magnitude.
            float falloff = (float) (1.0 - Math.sqrt(d2) / range);
            if (falloff <= 0.0F) continue;
            float yawMag = baseMagnitude * falloff;
            float pitchMag = baseMagnitude * falloff;
            // Roll is half the yaw and pitch magnitude, and the three jitter axes share 15% of the
            // base.
            float rollMag = baseMagnitude * 0.5F * falloff;
            float jitter = baseMagnitude * 0.15F * falloff;
            ScreenShakeEffect effect = new ScreenShakeEffect(
                duration, yawMag, pitchMag, rollMag, jitter, jitter, jitter, x, y, z);
            RitchiesProjectileLib.shakePlayerScreen(player, effect);
        }
    }

    private static void spawnImpactFx(ServerLevel server, double x, double y, double z, double fxScale, Entity source, float power) {
        // Power 4 with fxScale 1 gives a scale of 7, clamped to 0.6–30. Expansion is 0.35, clamped
        // to 0.05–2, and duration is 80 ticks with no cap.
        float scale = (float) Math.max(0.6, Math.min(30.0, Math.sqrt(power) * 3.5 * fxScale));
        float expansionSpeed = (float) Math.max(0.05, Math.min(2.0, 0.15 + power * 0.05));
        int duration = 40 + (int) (power * 10.0F);
        // Uses the raw source's velocity, not the resolved owner's. With no source, or a speed at
        // or below 0.01, the particle faces straight up.
        Vec3 vel = source != null ? source.getDeltaMovement() : null;
        float dx, dy, dz;
        if (vel != null && vel.lengthSqr() > 1.0e-4) {
            Vec3 n = vel.normalize();
            dx = (float) n.x;
            dy = (float) n.y;
            dz = (float) n.z;
        } else {
            dx = 0.0F;
            dy = 1.0F;
            dz = 0.0F;
        }
        // A single particle with zero offset and zero speed carries the whole effect in its
        // options.
        ParticleBroadcast.longDistance(server,
            new HighExplosionOptions(scale, expansionSpeed, dx, dy, dz, duration),
            x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        // Vanilla flash particles alongside the custom explosion FX.
        server.sendParticles(ParticleTypes.FLASH, x, y, z, 3, 3.0, 3.0, 3.0, 1.0);
    }
}
