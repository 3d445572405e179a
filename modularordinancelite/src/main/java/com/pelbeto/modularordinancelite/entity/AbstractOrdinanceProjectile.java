package com.pelbeto.modularordinancelite.entity;

import com.pelbeto.modularordinancelite.tags.ModEntityTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.ritchiesprojectilelib.chunkloading.ChunkManager;

/**
 * Base class for munitions. Handles thrust, trail particles, the motor
 * acoustic loop, chunk keep-alive, bullet interception, timeout / void /
 * stall watchdogs and deferred detonation. Subclasses configure flight
 * and visuals through the protected hooks and override
 * {@link #detonate(Level, double, double, double, Entity, String)} for
 * warhead-specific explosions.
 *
 * <p><b>Life-cycle hooks</b> (override to customize):</p>
 * <ul>
 *   <li>{@link #maxTime()} — powered flight time, in ticks</li>
 *   <li>{@link #hasThrust()} — whether to accelerate</li>
 *   <li>{@link #shouldPlayFlightSound()} — whether to emit the
 *       continuous flight loop</li>
 *   <li>{@link #launchInaccuracy()} — random launch angle error in degrees</li>
 * </ul>
 */
public abstract class AbstractOrdinanceProjectile extends AbstractArrow {

	/** Tracks whether the motor loop is currently attached to this
	 *  projectile. Server-side only. Used by
	 *  {@link #updateMotorAcoustic(double)} to start the loop once when
	 *  it becomes wanted, and stop it once when it no longer is. */
	private boolean motorAcousticActive;

	/**
	 * Pickup is disabled so a landed munition can never be collected as an item.
	 */
	protected AbstractOrdinanceProjectile(EntityType<? extends AbstractOrdinanceProjectile> type, Level level) {
		super(type, level);
		this.pickup = Pickup.DISALLOWED;
	}

	@Override
	protected ItemStack getPickupItem() { return new ItemStack(Items.AIR); }

	@Override
	protected ItemStack getDefaultPickupItem() { return new ItemStack(Items.STICK); }

	/** Register in the per-level active ordinance registry. */
	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Server levels only; the registry ignores client levels.
		ActiveOrdinanceRegistry.add(level(), this);
	}

	@Override
	public void onRemovedFromLevel() {
		// Cancel our attached motor loop before leaving the level.
		// `cancel` is a no-op if we never started.
		if (!level().isClientSide && level() instanceof ServerLevel server) {
			// Cleared here as well as in scheduleDetonate because removal can happen without
			// detonation, such as unloading or discard by other code.
			com.pelbeto.modularordinancelite.acoustic.AcousticEmitter
				.cancel(server, this.getId());
			this.motorAcousticActive = false;
		}
		super.onRemovedFromLevel();
		// level() is still read after super, so the registry entry is removed from the level the
		// entity left.
		ActiveOrdinanceRegistry.remove(level(), this);
	}

	@Override
	public boolean isAlwaysTicking() { return true; }

	/** Whether this projectile plays incoming acoustics. Default false. */
	protected boolean playsIncomingAcoustics() { return false; }

	@Override public void tick() {
		super.tick();
		emitTrail();
		emitFlash();

		// Client-side: advance the position by the current delta
		// movement each tick between server syncs.
		if (level().isClientSide) {
			Vec3 dm = getDeltaMovement();
			if (dm.lengthSqr() > 1.0e-8) {
				setPos(getX() + dm.x, getY() + dm.y, getZ() + dm.z);
			}
		}

		// Everything below is server-only: flight time, thrust, sound, watchdogs and detonation.
		if (level().isClientSide) return;

		forceChunksAroundSelf();

		// Time is advanced before every check, so the first server tick sees 1. It lives in
		// persistent data and survives save and load.
		double time = this.getTime() + 1;
		this.setTime(time);

		// With the default maxTime of 40, powered ticks are 1 through 40 inclusive.
		if (time <= this.maxTime()) {
			// Continuous flight-loop sound and thrust while powered.
			updateMotorAcoustic(time);
			if (this.hasThrust()) {
				// thrustAccel() reads the time already advanced this tick. Before any other
				// velocity changes, 29 boost ticks at 1.06 multiply speed by about 5.4.
				setDeltaMovement(this.getDeltaMovement().scale(this.thrustAccel()));
				hasImpulse = true;
			}
		}

		// Underwater detonation gate. Subclasses override
		// detonatesUnderwater() to false to skip it.
		if (this.isUnderWater() && this.detonatesUnderwater()) {
			// Returns at once, so an underwater munition skips the bullet, timeout, void and stall
			// checks this tick.
			scheduleDetonate("underwater");
			return;
		}

		// Bullet intercept runs before the safety-coast timer.
		checkBulletIntercept();

		// Safety-coast timer: detonate once the coast window past
		// maxTime has run out.
		if (time > this.maxTime() + SAFETY_COAST_TICKS) {
			// With the defaults this fires on the first tick where time exceeds 440.
			scheduleDetonate("timeout");
			return;
		}
		// World-floor sanity catch.
		if (this.getY() < level().getMinBuildHeight() - 32) {
			scheduleDetonate("void");
			return;
		}

		// Server-side position stall watchdog: if we haven't moved at
		// least STALL_MIN_DISPLACEMENT blocks within STALL_WATCHDOG_TICKS
		// ticks, detonate to clean up.
		checkPositionStall();
	}

	/**
	 * Displacement is measured from the last baseline, not summed per tick. Creeping 0.01 blocks
	 * per tick never reaches 1 block within 80 ticks, so it still detonates. Baseline and tick
	 * live in persistent data, so the window spans reloads.
	 */
	private void checkPositionStall() {
		net.minecraft.nbt.CompoundTag d = this.getPersistentData();
		// The first call only seeds the baseline, so no projectile can stall-detonate on its first
		// checked tick.
		if (!d.contains(NBT_STALL_TICK)) {
			// First seeding tick — record baseline, no check yet.
			d.putDouble(NBT_STALL_X, this.getX());
			d.putDouble(NBT_STALL_Y, this.getY());
			d.putDouble(NBT_STALL_Z, this.getZ());
			d.putDouble(NBT_STALL_TICK, this.getTime());
			return;
		}
		double bx = d.getDouble(NBT_STALL_X);
		double by = d.getDouble(NBT_STALL_Y);
		double bz = d.getDouble(NBT_STALL_Z);
		double dx = this.getX() - bx;
		double dy = this.getY() - by;
		double dz = this.getZ() - bz;
		if (dx * dx + dy * dy + dz * dz >= STALL_MIN_DISPLACEMENT * STALL_MIN_DISPLACEMENT) {
			// Moved enough — reset baseline.
			d.putDouble(NBT_STALL_X, this.getX());
			d.putDouble(NBT_STALL_Y, this.getY());
			d.putDouble(NBT_STALL_Z, this.getZ());
			d.putDouble(NBT_STALL_TICK, this.getTime());
			return;
		}
		if (this.getTime() - d.getDouble(NBT_STALL_TICK) >= STALL_WATCHDOG_TICKS) {
			scheduleDetonate("position_stall");
		}
	}

	protected void emitTrail() {
		double x = this.getX(), y = this.getY(), z = this.getZ();
		Vec3 vel = this.getDeltaMovement();
		double speed = vel.length();

		boolean emitSmoke = shouldEmitTrailSmoke(speed);
		boolean emitPlume = trailPlume() != null && shouldEmitTrailPlume(speed);
		if (!emitSmoke && !emitPlume) return;

		// Backward unit vector (opposite to velocity), straight down when still.
		double bx, by, bz;
		// Below 1e-3 blocks per tick, direction is not derived from velocity; this also avoids
		// dividing by a near-zero length.
		if (speed > 1.0E-3) {
			bx = -vel.x / speed;
			by = -vel.y / speed;
			bz = -vel.z / speed;
		} else {
			bx = 0;
			by = -1;
			bz = 0;
		}

		double tailLen = trailTailOffset();
		// Forward unit vector along velocity, straight up when still.
		double fx = 0, fy = 1, fz = 0;
		if (speed > 1.0E-3) {
			fx = vel.x / speed;
			fy = vel.y / speed;
			fz = vel.z / speed;
		}
		Vec3 smokeShift = trailSmokeSpawnShift(vel, speed, fx, fy, fz);

		// Smoke — spawned `tailLen` behind the projectile plus the
		// subclass shift.
		net.minecraft.core.particles.ParticleOptions smoke = emitSmoke ? trailSmoke() : null;
		if (smoke != null) {
			// If plume is also being emitted, push smoke further aft so
			// the flame sits ahead of it.
			double contrailTail = emitPlume ? tailLen + 0.4 : tailLen;
			double sx = x + bx * contrailTail + smokeShift.x;
			double sy = y + by * contrailTail + smokeShift.y;
			double sz = z + bz * contrailTail + smokeShift.z;
			for (int i = 0; i < 4; ++i) {
				level().addAlwaysVisibleParticle(smoke, true,
					sx + randOffset(0.1), sy + randOffset(0.1), sz + randOffset(0.1),
					bx * 0.02 + randOffset(0.05),
					by * 0.02 + randOffset(0.05),
					bz * 0.02 + randOffset(0.05));
			}
		}

		// Engine plume — spawned trailPlumeSpawnOffset() behind the projectile.
		if (emitPlume) {
			net.minecraft.core.particles.ParticleOptions plume = trailPlume();
			double plumeOffset = trailPlumeSpawnOffset();
			double px = x + bx * plumeOffset;
			double py = y + by * plumeOffset;
			double pz = z + bz * plumeOffset;
			// Plume ejected backwards at 3 blocks/tick with a ±0.06 spawn spread.
			double outward = 3.0;
			for (int i = 0; i < 4; ++i) {
				level().addAlwaysVisibleParticle(plume, true,
					px + randOffset(0.06), py + randOffset(0.06), pz + randOffset(0.06),
					bx * outward, by * outward, bz * outward);
			}
		}
	}

	// ── Trail emission tuning hooks (subclass overrides) ──────────────

	/** Distance behind the projectile at which smoke spawns, in blocks. */
	protected double trailTailOffset() { return 1.5; }

	/** Distance behind the projectile at which the engine plume spawns,
	 *  in blocks (tailLen × 0.85 + 0.15). */
	protected double trailPlumeSpawnOffset() {
		double tailLen = trailTailOffset();
		// With the default tail of 1.5 this gives 1.425 blocks, just ahead of the smoke point.
		return tailLen * 0.85 + 0.15;
	}

	/**
	 * Per-tick offset added to the smoke spawn point on top of the
	 * standard tail position.
	 *
	 * <p>Default returns zero — smoke spawns straight behind the
	 * projectile. Subclasses override to push smoke off-axis.</p>
	 *
	 * @param vel    current velocity (DeltaMovement)
	 * @param speed  ‖vel‖ — pre-computed for callers
	 * @param fx,fy,fz  forward unit vector (= vel/speed), straight up if speed ≈ 0
	 */
	protected Vec3 trailSmokeSpawnShift(Vec3 vel, double speed, double fx, double fy, double fz) {
		return Vec3.ZERO;
	}

	/** Whether to emit smoke particles this tick. Default: every tick
	 *  past the first, gated on speed > 0.15. */
	protected boolean shouldEmitTrailSmoke(double speed) {
		return this.tickCount > 0 && speed > 0.15;
	}

	/** Whether to emit the flame this tick. Default uses the same
	 *  condition as {@link #shouldEmitTrailSmoke}. */
	protected boolean shouldEmitTrailFlame(double speed) {
		return this.tickCount > 0 && speed > 0.15;
	}

	/** Whether to emit the engine-plume particle this tick. Default
	 *  delegates to {@link #shouldEmitTrailFlame}. */
	protected boolean shouldEmitTrailPlume(double speed) {
		return shouldEmitTrailFlame(speed);
	}

	/** Server-broadcast flash particle, throttled to every 4th tick. */
	protected void emitFlash() {
		// The bitmask passes on ticks 0, 4, 8, and so on. It runs on both sides, but only the
		// server broadcasts.
		if ((this.tickCount & 3) != 0) return;
		if (!(level() instanceof ServerLevel server)) return;
		server.sendParticles(ParticleTypes.FLASH,
			this.getX(), this.getY(), this.getZ(),
			1, 0.1, 0.1, 0.1, 0.01);
	}

	private double randOffset(double range) {
		// Uniform in [-range, range); 0.1 gives at most 0.1 blocks either way.
		return (random.nextDouble() - 0.5) * 2.0 * range;
	}

	/** Bullet intercept based on entity-type tag: any entity tagged
	 *  {@link ModEntityTags#BULLET} within {@link #BULLET_TRIGGER_RADIUS}
	 *  is discarded and this projectile detonates. */
	protected void checkBulletIntercept() {
		// Throttle to every other tick.
		if ((this.tickCount & 1) != 0) return;

		Vec3 center = this.position();
		// The search box is a cube with a half-side of 1.25 blocks, not a sphere, so corner hits
		// reach about 2.2 blocks.
		AABB box = new AABB(center, center).inflate(BULLET_TRIGGER_RADIUS);
		boolean trigger = false;
		for (Entity e : level().getEntitiesOfClass(Entity.class, box, x -> true)) {
			if (e == this) continue;
			if (!e.getType().is(ModEntityTags.BULLET)) continue;
			// Every tagged bullet in the box is discarded, yet only one detonation is scheduled.
			e.discard();
			trigger = true;
		}
		if (trigger) {
			scheduleDetonate("bullet_intercept");
		}
	}

	/** Keeps the chunks around the projectile loaded and queues chunks
	 *  along its flight path for force-loading. */
	protected void forceChunksAroundSelf() {
		// Runs before the flight-time checks, so the ticket is refreshed even on the tick the
		// projectile detonates.
		if (!(level() instanceof net.minecraft.server.level.ServerLevel server)) return;

		// Throttle the entire pass to every 4th server tick.
		if ((tickCount & 3) != 0) return;

		net.minecraft.world.level.ChunkPos center = this.chunkPosition();
		// (1) Re-arm the region ticket around our own chunk.
		server.getChunkSource().addRegionTicket(
			com.pelbeto.modularordinancelite.registry.ModTicketTypes.ORDINANCE_PROJECTILE,
			center, CHUNK_LOAD_RADIUS, center);

		// (2) Queue force-loads for chunks 16 blocks apart along the
		//     horizontal flight direction.
		Vec3 vel = this.getDeltaMovement();
		double speed = vel.length();
		// A stationary projectile still re-arms its own ticket above but queues nothing ahead.
		if (speed <= 1.0E-3) return;
		ChunkManager cm = server.getDataStorage()
			.computeIfAbsent(ChunkManager.factory(), "rpl_chunk_manager");
		// Direction is normalized by full 3D speed and only x and z are used, so a steep climb
		// spaces the sample points horizontally closer than 16 blocks.
		double inv = 1.0 / speed;
		for (int step = 1; step <= CHUNK_LOOKAHEAD; ++step) {
			int aheadX = (int) Math.floor(this.getX() + vel.x * inv * 16.0 * step) >> 4;
			int aheadZ = (int) Math.floor(this.getZ() + vel.z * inv * 16.0 * step) >> 4;
			net.minecraft.world.level.ChunkPos ahead =
				new net.minecraft.world.level.ChunkPos(aheadX, aheadZ);
			// Skip chunks already covered by the region ticket around the center.
			if (Math.abs(ahead.x - center.x) > CHUNK_LOAD_RADIUS
				 || Math.abs(ahead.z - center.z) > CHUNK_LOAD_RADIUS) {
				cm.queueForceLoad(ahead);
			}
		}
	}

	/** Detonate this projectile after the current tick finishes. The
	 *  {@code cause} parameter is a short human-readable tag (e.g.
	 *  "block:...", "timeout", "void"). */
	public void scheduleDetonate() {
		scheduleDetonate("unknown");
	}

	/**
	 * discard() below marks the entity removed, so later calls, such as a second trigger in the
	 * same tick, return here and never queue a second blast.
	 */
	public void scheduleDetonate(String cause) {
		if (level().isClientSide) return;
		// Never schedule twice.
		if (this.isRemoved()) return;
		Level lvl = level();
		if (lvl instanceof ServerLevel server) {
			// Cancel the motor loop tagged with our entity id before discarding.
			com.pelbeto.modularordinancelite.acoustic.AcousticEmitter
				.cancel(server, this.getId());
			this.motorAcousticActive = false;
		}
		// Position is captured before discard, because the deferred blast runs after the entity is
		// gone.
		double x = this.getX(), y = this.getY(), z = this.getZ();
		discard();
		// Defer the actual explosion by 1 tick so the entity is removed
		// before the blast runs.
		// The one-tick delay lets the removal finish before the explosion runs.
		com.pelbeto.modularordinancelite.ModularOrdinanceLite.queueServerWork(1, () ->
			detonate(lvl, x, y, z, this, cause));
	}

	/** Flight time accumulator, stored on persistentData. */
	public double getTime() {
		// An absent key reads as 0, so a fresh projectile starts at time 0.
		return this.getPersistentData().getDouble(NBT_TIME);
	}

	public void setTime(double v) {
		this.getPersistentData().putDouble(NBT_TIME, v);
	}

	// ── Life-cycle hooks for subclasses ───────────────────────────────

	/** Powered flight time, in ticks. Thrust and the motor loop only run
	 *  while the flight time is within this limit.
	 *  <p>Default: 40 ticks. */
	protected double maxTime() {
		return 40.0;
	}

	/** Whether this projectile gets the per-tick {@link #thrustAccel}
	 *  velocity scale while powered. Default: true. */
	protected boolean hasThrust() {
		return true;
	}

	/** Whether this projectile plays the continuous flight-loop sound.
	 *  Default: same as {@link #hasThrust()}. */
	protected boolean shouldPlayFlightSound() {
		return this.hasThrust();
	}

	/** Intensity passed to the motor emitter in
	 *  {@link #updateMotorAcoustic(double)}. Default 1.0. */
	protected float motorAcousticIntensity() {
		return 1.0f;
	}

	/** Acoustic profile used for the flight loop. Default is the motor profile. */
	protected com.pelbeto.modularordinancelite.acoustic.AcousticProfile flightAcousticProfile() {
		return com.pelbeto.modularordinancelite.acoustic.AcousticProfile.MOTOR;
	}

	/** Starts the motor loop when it becomes wanted
	 *  ({@link #shouldPlayFlightSound} and within {@link #maxTime}) and
	 *  stops it once it no longer is. */
	private void updateMotorAcoustic(double time) {
		// Called only while time is within maxTime, so the time term is always true here. The stop
		// branch fires only if shouldPlayFlightSound() turns false; otherwise the loop lasts until
		// removal or detonation cancels it.
		boolean wantsSound = this.shouldPlayFlightSound()
			&& time <= this.maxTime();

		if (!(level() instanceof ServerLevel server)) return;

		var profile = flightAcousticProfile();

		// The flag ensures attachStart is sent once, not every powered tick.
		if (wantsSound && !motorAcousticActive) {
			com.pelbeto.modularordinancelite.acoustic.AcousticEmitter
				.attachStart(server, this, profile, motorAcousticIntensity());
			motorAcousticActive = true;
		} else if (!wantsSound && motorAcousticActive) {
			stopMotorAcoustic(server);
		}
	}

	/** Stops the motor loop: profiles with {@code attachOnce} fade out,
	 *  others are stopped directly. */
	private void stopMotorAcoustic(ServerLevel server) {
		// The guard keeps a second stop from sending another fade or stop for the same id.
		if (!motorAcousticActive) return;
		if (com.pelbeto.modularordinancelite.acoustic.AcousticProfiles
				.get(flightAcousticProfile()).attachOnce()) {
			com.pelbeto.modularordinancelite.acoustic.AcousticEmitter
				.fadeAttached(server, this.getId());
		} else {
			com.pelbeto.modularordinancelite.acoustic.AcousticEmitter
				.attachStop(server, this.getId());
		}
		motorAcousticActive = false;
	}

	/** Random launch deviation in degrees. Default 3.0. */
	public float launchInaccuracy() {
		return 3.0f;
	}

	/** Should {@link #tick()} detonate the munition when it is
	 *  underwater? Default {@code true}. */
	protected boolean detonatesUnderwater() {
		return true;
	}

	// ── Trail visuals ─────────────────────────────────────────────────

	/** Smoke trail particle. Default is vanilla {@link ParticleTypes#CLOUD}. */
	protected ParticleOptions trailSmoke() { return ParticleTypes.CLOUD; }

	/** Engine plume particle. Default {@code null} (no plume). */
	@org.jetbrains.annotations.Nullable
	protected ParticleOptions trailPlume() { return null; }

	// ── Thrust tuning (subclass overrides) ────────────────────────────

	/** Per-tick velocity scale during active thrust: a stronger boost for
	 *  the first {@link #LAUNCH_RAMP_TICKS} ticks, then cruise. */
	protected double thrustAccel() {
		// The comparison is strict, so with the default 30 the boost covers times 1 through 29 and
		// cruise starts at 30.
		return this.getTime() < LAUNCH_RAMP_TICKS ? THRUST_ACCEL_BOOST : THRUST_ACCEL_CRUISE;
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		BlockPos pos = result.getBlockPos();
		BlockState state = level().getBlockState(pos);
		scheduleDetonate("block:" + state.getBlock().getName());
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		Entity entity = result.getEntity();
		scheduleDetonate("entity:" + entity.getType().getDescriptionId());
		super.onHitEntity(result);
	}

	private static final String NBT_TIME = "Time";

	// ── Engine model ───────────────────────────────────────────────
	// Per-tick velocity multipliers applied while thrusting.
	private static final double THRUST_ACCEL_CRUISE  = 1.02;    // cruise thrust scalar
	private static final double THRUST_ACCEL_BOOST   = 1.06;    // launch boost scalar
	private static final double LAUNCH_RAMP_TICKS  = 30.0;      // ticks of launch boost

	// ── Bullet-interception ────────────────────────────────────────
	// Box inflation around the projectile's position when sweeping for
	// entities tagged as bullets.
	private static final double BULLET_TRIGGER_RADIUS = 1.25;

	// ── Safety timeout ─────────────────────────────────────────────
	// Additional ticks beyond maxTime that the projectile may survive
	// before it is forcibly detonated.
	private static final double SAFETY_COAST_TICKS = 400.0;

	public static final int TRACKING_RANGE_BLOCKS = 1024;

	// ── Chunk loading ──────────────────────────────────────────────
	// Radius of the region ticket around the current chunk; chunks
	// ahead outside it are queued for force-loading.
	private static final int CHUNK_LOAD_RADIUS = 4;
	/** How many chunk-length steps ahead to check each refresh. */
	private static final int CHUNK_LOOKAHEAD = 3;

	// ── Position stall watchdog ────────────────────────────────────
	// If the position doesn't advance at least STALL_MIN_DISPLACEMENT
	// blocks within STALL_WATCHDOG_TICKS ticks, detonate.
	private static final int STALL_WATCHDOG_TICKS = 80;
	/** Minimum displacement, in blocks, that resets the stall watchdog. */
	private static final double STALL_MIN_DISPLACEMENT = 1.0;
	private static final String NBT_STALL_X    = "OrdStallX";
	private static final String NBT_STALL_Y    = "OrdStallY";
	private static final String NBT_STALL_Z    = "OrdStallZ";
	private static final String NBT_STALL_TICK = "OrdStallTick";

	/** Default explosion: size 4 with cosmetic shock power 8, sourced
	 *  from {@code self} when present. */
	protected void detonate(Level level, double x, double y, double z, Entity self, String cause) {
		// Does nothing off the server, so the deferred call cannot explode on a client level.
		if (!(level instanceof ServerLevel server)) return;

		com.pelbeto.modularordinancelite.explosion.ExplosionRequest.builder(4.0f)
			.at(server, x, y, z)
			.cosmeticShockPower(8.0f)
			.source(self != null ? self : this)
			.cause(cause)
			.detonate();
	}

	/** Uniform random offset in [-range, range]. */
	protected static double jitter(ServerLevel server, double range) {
		// Draws from the server level's random, not the entity's.
		return net.minecraft.util.Mth.nextDouble(server.random, -range, range);
	}
}
