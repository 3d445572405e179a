/*
 * Simulates the powered flight of an assembled missile on the server and exposes its launch and
 * exhaust state for rendering and effects. tick() runs incoming-threat acoustics and
 * applyPhysicsAndGuidance before the base projectile tick, then adds wall-launch lift and caps
 * speed. Flight settings, fuel, target, locks and stall history live in persistent-data keys
 * written by the init methods and updated during flight. Synced entity data carries the thrusting
 * and tailoff flags, the assembly block states and the launch-tube geometry to the client. Each
 * guided tick resolves a target, checks fuzes, then picks one phase: climb, coast cut,
 * proportional navigation, reserve-fuel terminal correction or unguided burn.
 */
package com.pelbeto.modularordinancelite.modular.entity;

import com.pelbeto.modularordinancelite.acoustic.AcousticEmitter;
import com.pelbeto.modularordinancelite.compat.sable.SableWorldPos;
import com.pelbeto.modularordinancelite.debug.SeekerGuidanceLog;
import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.entity.ActiveOrdinanceRegistry;
import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.assembly.FlightPhysics;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.pelbeto.modularordinancelite.modular.tier.MissileStats;
import com.pelbeto.modularordinancelite.modular.warhead.ClusterFuzeUtil;
import com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviour;
import com.pelbeto.modularordinancelite.registry.ModEntities;
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Overrides the base projectile's trail, acoustic, lifetime and detonation hooks. Propulsion is
 * applied directly to the velocity in applyPhysicsAndGuidance.
 */
public class ModularMissileEntity extends AbstractOrdinanceProjectile {

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Minimum ticks between two guidance log lines while the phase stays the same. A phase change
     * is logged at once.
     */
    private static final int GUIDANCE_LOG_INTERVAL = 10;


    /**
     * Upward velocity added after super.tick on each tick that a wall-launched missile still has
     * fuel above its reserve.
     */
    private static final double WALL_LAUNCH_GRAVITY_OFFSET = 0.045;

    /**
     * Keys under getPersistentData(). Most are written once by the init methods; fuel, locks, best
     * distance and yaw change during flight.
     */
    private static final String NBT_THRUST = "ModThrust";
    private static final String NBT_BURN_RATE = "ModBurnRate";

    private static final String NBT_DRY_MASS = "ModDryMass";
    private static final String NBT_MASS_PER_FUEL = "ModMassPerFuel";
    private static final String NBT_GIMBAL = "ModGimbalRad";
    private static final String NBT_FUEL = "ModFuel";
    private static final String NBT_INITIAL_FUEL = "ModInitialFuel";
    private static final String NBT_TOTAL_FUEL = "ModTotalFuel";
    /**
     * Fuel held back from the main burn. Once fuel drops to this value, only the
     * terminal-correction phase can still spend it.
     */
    private static final String NBT_RESERVE_FUEL = "ModReserveFuel";
    private static final String NBT_SEEKER = "ModSeeker";
    private static final String NBT_ANTI_RADAR = "ModAntiRadar";

    /**
     * Block coordinates of the current anti-radar lock. getRadarLockPos treats the presence of the
     * X key as "locked".
     */
    private static final String NBT_RADAR_LOCK_X = "ModRadarLockX";
    private static final String NBT_RADAR_LOCK_Y = "ModRadarLockY";
    private static final String NBT_RADAR_LOCK_Z = "ModRadarLockZ";
    private static final String NBT_BLAST_POWER = "ModBlastPower";
    private static final String NBT_BUNKER = "ModBunker";
    private static final String NBT_HAS_TGT = "ModHasTgt";
    private static final String NBT_TGT_X = "ModTgtX";
    private static final String NBT_TGT_Y = "ModTgtY";
    private static final String NBT_TGT_Z = "ModTgtZ";
    private static final String NBT_LAST_YAW = "ModLastYaw";
    private static final String NBT_LOCK_ID = "ModLockId";
    private static final String NBT_LOCK_TICK = "ModLockTick";
    /**
     * Best distance to the target so far and the tick it was reached, read by checkSeekerStall.
     * Both are cleared whenever a new lock is set.
     */
    private static final String NBT_BEST_DIST = "ModBestDist";
    private static final String NBT_BEST_DIST_TICK = "ModBestDistTick";

    private static final String NBT_LAUNCH_Y = "ModLaunchY";

    private static final String NBT_WALL_LAUNCH = "ModWallLaunch";

    private static final String NBT_FREQ = "ModFreq";

    /**
     * Set by initSeekerLock. When true, resolveOrAcquireLock skips the SEEKER_SCAN_RADIUS range
     * check for the held lock.
     */
    private static final String NBT_RADAR_ASSIGNED = "ModRadarAssigned";

    /**
     * Once set, the climb phase never runs, even for an unguided programmed-target missile with
     * main fuel.
     */
    private static final String NBT_SKIP_CLIMB = "ModSkipClimb";

    private static final String NBT_BEHAVIOUR_ID = "ModBehaviourId";
    /**
     * True on ticks where thrust was applied this tick. It drives trail smoke, flame, plume and
     * the flight sound.
     */
    private static final EntityDataAccessor<Boolean> DATA_THRUSTING =
            SynchedEntityData.defineId(ModularMissileEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * True while the server-side tailoff countdown runs after the motor has burned its last fuel.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLARE_TAILOFF =
            SynchedEntityData.defineId(ModularMissileEntity.class, EntityDataSerializers.BOOLEAN);

    public static final int FLARE_TAILOFF_TICKS = 80;

    /**
     * Server-only countdown in ticks. It is not synced; the client only sees DATA_FLARE_TAILOFF.
     */
    private int flareTailoffTicksRemaining;
    @Nullable private transient String lastGuidancePhase;
    /**
     * Starts at -999 so the first throttled log passes the interval check, since tick minus -999
     * is at least 10.
     */
    private transient int lastGuidanceLogTick = -999;

    /**
     * Last value returned by resolveTarget, or null. logImpact passes it along as the final aim
     * point.
     */
    @Nullable private transient Vec3 lastGuidanceAim;

    @Nullable private transient HashSet<UUID> incomingWarnedPlayers;

    /**
     * Allocates the set on first use and returns the same live set afterwards, so callers record
     * warned players by adding to it.
     */
    public Set<UUID> incomingWarnedPlayers() {
        if (incomingWarnedPlayers == null) {
            incomingWarnedPlayers = new HashSet<>();
        }
        return incomingWarnedPlayers;
    }

    @Override
    public boolean playsIncomingAcoustics() {
        return true;
    }

    /**
     * Resolved again from the stored behaviour id on every call; nothing is cached.
     */
    public WarheadBehaviour warheadBehaviour() {
        return resolveBehaviour();
    }

    /**
     * Returns null on the client and when no entity id is held. The returned entity is not
     * re-validated.
     */
    @Nullable
    public Entity lockedTargetEntity() {
        return resolveLockedEntity();
    }

    /**
     * Chooses a ground anchor in priority order: programmed target, then the anti-radar lock's
     * block centre, then the locked entity's position, then the motion-blocking surface under the
     * missile. ClusterFuzeUtil then sets only the height. For example, with no target, a missile
     * at (10.4, 80, -3.2) samples column (10, -4); if the heightmap gives 64, the anchor is (10.4,
     * 64, -3.2).
     */
    public Vec3 incomingDetonationPoint(ServerLevel level) {
        Vec3 pos = position();
        boolean cluster = ClusterFuzeUtil.isClusterWarhead(warheadBehaviour());

        Vec3 anchor = programmedTargetPos();
        if (anchor == null && isAntiRadarSeeker()) {
            BlockPos lock = getRadarLockPos();
            if (lock != null) {
                anchor = SableWorldPos.blockWorldCenter(level, lock);
            }
        }
        if (anchor == null && isSeeker()) {
            Entity e = resolveLockedEntity();
            if (e != null) anchor = e.position();
        }
        if (anchor == null) {
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(pos.x), Mth.floor(pos.z));
            anchor = new Vec3(pos.x, y, pos.z);
        }
        double detY = ClusterFuzeUtil.detonationAltitude(level, pos, anchor, true, cluster);
        return new Vec3(anchor.x, detY, anchor.z);
    }

    /**
     * A compound holding a list under "Stack" with one block-state compound per segment. An empty
     * compound means no assembly was set.
     */
    private static final EntityDataAccessor<net.minecraft.nbt.CompoundTag> DATA_ASSEMBLY_STATES =
            SynchedEntityData.defineId(ModularMissileEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.COMPOUND_TAG);

    private static final String ASSEMBLY_STATES_LIST_KEY = "Stack";

    /**
     * A compound with mouth coordinates Mx/My/Mz, axis byte Ax and stack depth Dep. An empty
     * compound means this was not a tube launch.
     */
    private static final EntityDataAccessor<net.minecraft.nbt.CompoundTag> DATA_VLS =
            SynchedEntityData.defineId(ModularMissileEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.COMPOUND_TAG);

    /**
     * Vent puffs last this many ticks. Intensity is full up to VLS_VENT_PEAK_END and then fades
     * linearly to zero here.
     */
    public static final int VLS_VENT_WINDOW_TICKS = 37;

    private static final int VLS_VENT_PEAK_END = 12;

    public static final double SEEKER_SCAN_RADIUS = 400.0;

    public static final double ANTI_RADAR_SCAN_RADIUS = 1000.0;

    /**
     * The proximity fuze fires within 6 blocks of the target. The wider SEEKER_KILL_RADIUS then
     * decides which other projectiles are swept away.
     */
    public static final double SEEKER_DETONATE_RADIUS = 6.0;

    public static final double SEEKER_KILL_RADIUS = 8.0;

    /**
     * Seeker and anti-radar proximity and stall checks stay off until this many ticks of flight
     * time.
     */
    public static final int SEEKER_ARM_TICKS = 10;

    /**
     * Upper bound, in ticks, on the time-to-intercept used to project the lead point.
     */
    public static final int LEAD_MAX_TTI_TICKS = 100;

    /**
     * A cosine threshold: 0.5 accepts radars within 60 degrees of the search direction.
     */
    private static final double ANTI_RADAR_DIRECTION_DOT = 0.5;

    /**
     * A cosine threshold: the velocity must be within 60 degrees of the search direction before a
     * directed anti-radar missile scans.
     */
    private static final double ANTI_RADAR_SCAN_ALIGN_DOT = 0.5;

    /**
     * A seeker that fails to close SEEKER_STALL_PROGRESS_BLOCKS within this many ticks of its best
     * distance self-destructs.
     */
    public static final int SEEKER_STALL_WINDOW_TICKS = 100;

    public static final double SEEKER_STALL_PROGRESS_BLOCKS = 6.0;

    public static final int PLUME_LAUNCH_WINDOW_TICKS = 38;

    /**
     * Lower bound on maxTime() for non-seekers. It also stands in for the burn budget when the
     * burn rate is near zero.
     */
    private static final int MIN_MAX_TIME_TICKS = 40;

    public static final float ASSEMBLY_SEGMENT_SIZE = 0.75f;

    private static final double PLUME_UNDER_THRUSTER = 0.3;

    /**
     * Lock scans run only when (tickCount + entity id) is a multiple of this value, which spreads
     * missiles across different ticks.
     */
    private static final int SEEKER_ACQUIRE_INTERVAL_TICKS = 5;

    /**
     * Puts the nozzle half a stack plus one segment behind the centre, plus PLUME_UNDER_THRUSTER.
     * A count of zero or less is treated as 3 segments. For 3 segments, half is 1, giving 2 × 0.75
     * + 0.3 = 1.8 blocks; for 5 segments the result is 3 × 0.75 + 0.3 = 2.55.
     */
    public static double exhaustNozzleOffset(int assemblySegmentCount) {
        int n = assemblySegmentCount > 0 ? assemblySegmentCount : 3;
        double half = (n - 1) * 0.5;

        return (half + 1.0) * ASSEMBLY_SEGMENT_SIZE + PLUME_UNDER_THRUSTER;
    }

    /**
     * Decodes the synced assembly on each call to get the segment count.
     */
    public double exhaustNozzleOffset() {
        return exhaustNozzleOffset(getAssemblyStates().size());
    }

    public ModularMissileEntity(EntityType<? extends ModularMissileEntity> type, Level level) {
        super(type, level);
    }

    public ModularMissileEntity(Level level) {
        super(ModEntities.MODULAR_MISSILE.get(), level);
    }

    /**
     * The defaults are off flags and empty compounds, which the VLS and assembly getters read as
     * "not set".
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(DATA_THRUSTING, false);
        b.define(DATA_FLARE_TAILOFF, false);
        b.define(DATA_ASSEMBLY_STATES, new net.minecraft.nbt.CompoundTag());
        b.define(DATA_VLS, new net.minecraft.nbt.CompoundTag());
    }

    /**
     * Keeps the given order. Missile part blocks are first normalised with forVerticalStack, so
     * the synced states describe an upright stack whatever orientation they were placed in.
     */
    public void initAssembly(List<BlockState> states) {
        net.minecraft.nbt.CompoundTag root = new net.minecraft.nbt.CompoundTag();
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (BlockState s : states) {

            if (s.getBlock() instanceof com.pelbeto.modularordinancelite.block.MissilePartBlock) {
                s = com.pelbeto.modularordinancelite.block.MissilePartBlock.forVerticalStack(s);
            }
            list.add(net.minecraft.nbt.NbtUtils.writeBlockState(s));
        }
        root.put(ASSEMBLY_STATES_LIST_KEY, list);
        entityData.set(DATA_ASSEMBLY_STATES, root);
    }

    /**
     * Decodes from the synced tag on every call using the level's block registry. Type 10 selects
     * compound entries. An empty tag or list gives an empty immutable list.
     */
    public java.util.List<BlockState> getAssemblyStates() {
        net.minecraft.nbt.CompoundTag root = entityData.get(DATA_ASSEMBLY_STATES);
        if (root.isEmpty()) return java.util.Collections.emptyList();
        net.minecraft.nbt.ListTag list = root.getList(ASSEMBLY_STATES_LIST_KEY, 10);
        if (list.isEmpty()) return java.util.Collections.emptyList();
        var blocks = level().holderLookup(net.minecraft.core.registries.Registries.BLOCK);
        java.util.List<BlockState> out = new java.util.ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            out.add(net.minecraft.nbt.NbtUtils.readBlockState(blocks, list.getCompound(i)));
        }
        return out;
    }

    /**
     * All three trail hooks ignore speed and follow the synced thrusting flag, so trails stop as
     * soon as a tick applies no thrust.
     */
    @Override
    protected boolean shouldEmitTrailSmoke(double speed) {
        return entityData.get(DATA_THRUSTING);
    }

    @Override
    protected boolean shouldEmitTrailFlame(double speed) {
        return entityData.get(DATA_THRUSTING);
    }

    @Override
    protected boolean shouldEmitTrailPlume(double speed) {
        return entityData.get(DATA_THRUSTING);
    }

    /**
     * Current, initial and total fuel all start at the full load. The reserve is that load times
     * CORRECTION_FUEL_FRACTION; with a fraction of 0.2, 100 fuel would hold back 20. The current
     * height is recorded as the launch Y.
     */
    public void initFromStats(MissileStats stats) {
        CompoundTag d = getPersistentData();
        d.putFloat(NBT_THRUST, stats.thrusterTier().thrust());
        d.putFloat(NBT_BURN_RATE, stats.thrusterTier().burnRate());
        d.putFloat(NBT_GIMBAL, stats.thrusterTier().gimbalRadPerTick());
        d.putFloat(NBT_DRY_MASS, stats.dryMass());
        d.putFloat(NBT_MASS_PER_FUEL, stats.massPerFuel());

        float reserve = stats.totalFuel() * PartStats.CORRECTION_FUEL_FRACTION;
        d.putFloat(NBT_FUEL, stats.totalFuel());
        d.putFloat(NBT_INITIAL_FUEL, stats.totalFuel());
        d.putFloat(NBT_TOTAL_FUEL, stats.totalFuel());
        d.putFloat(NBT_RESERVE_FUEL, reserve);
        d.putBoolean(NBT_SEEKER, stats.isSeeker());
        d.putBoolean(NBT_ANTI_RADAR, stats.isAntiRadar());
        d.putFloat(NBT_BLAST_POWER, stats.blastPower());
        d.putBoolean(NBT_BUNKER, stats.bunkerBuster());
        d.putString(NBT_BEHAVIOUR_ID, stats.behaviourId().toString());
        d.putDouble(NBT_LAUNCH_Y, getY());
        LOG.info("[Modular] INIT stats={} reserveFuel={}", stats.summary(), reserve);
    }

    public void initWallLaunch(boolean wallLaunch) {
        getPersistentData().putBoolean(NBT_WALL_LAUNCH, wallLaunch);
    }

    /**
     * A one-way flag; nothing in this class clears it.
     */
    public void initSkipClimb() {
        getPersistentData().putBoolean(NBT_SKIP_CLIMB, true);
    }

    private boolean skipClimb() {
        return getPersistentData().getBoolean(NBT_SKIP_CLIMB);
    }

    private boolean isWallLaunch() {
        return getPersistentData().getBoolean(NBT_WALL_LAUNCH);
    }

    /**
     * The axis is stored as its 3D data value and the depth is raised to at least 1, so readers
     * never see a zero depth.
     */
    public void initVlsLaunch(BlockPos mouth, Direction axis, int stackDepth) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putInt("Mx", mouth.getX());
        tag.putInt("My", mouth.getY());
        tag.putInt("Mz", mouth.getZ());
        tag.putByte("Ax", (byte) axis.get3DDataValue());
        tag.putInt("Dep", Math.max(1, stackDepth));
        entityData.set(DATA_VLS, tag);
    }

    /**
     * Returns false once VLS_VENT_WINDOW_TICKS have passed, even if tube data is still set.
     */
    public boolean isInVlsLaunch() {
        if (tickCount >= VLS_VENT_WINDOW_TICKS) return false;
        return !entityData.get(DATA_VLS).isEmpty();
    }

    /**
     * Worked example: at tick 20 the intensity is 1 - (20 - 12) / (37 - 12) = 0.68; from tick 37
     * on it is 0.
     */
    private float vlsVentIntensity() {
        int t = tickCount;
        if (t >= VLS_VENT_WINDOW_TICKS) return 0f;
        if (t < VLS_VENT_PEAK_END) return 1f;
        return 1f - (float) (t - VLS_VENT_PEAK_END) / (VLS_VENT_WINDOW_TICKS - VLS_VENT_PEAK_END);
    }

    @Nullable
    public BlockPos vlsMouth() {
        net.minecraft.nbt.CompoundTag tag = entityData.get(DATA_VLS);
        if (tag.isEmpty()) return null;
        return new BlockPos(tag.getInt("Mx"), tag.getInt("My"), tag.getInt("Mz"));
    }

    @Nullable
    public Direction vlsAxis() {
        net.minecraft.nbt.CompoundTag tag = entityData.get(DATA_VLS);
        if (tag.isEmpty()) return null;
        return Direction.from3DDataValue(tag.getByte("Ax"));
    }

    /**
     * Returns 1 when no tube data is set, matching the clamp applied in initVlsLaunch.
     */
    private int vlsStackDepth() {
        net.minecraft.nbt.CompoundTag tag = entityData.get(DATA_VLS);
        if (tag.isEmpty()) return 1;
        return Math.max(1, tag.getInt("Dep"));
    }

    /**
     * Applies only while not thrusting and during a tube launch. Smoke is pushed forward along the
     * flight direction by stack depth times the fading scale. A stationary missile uses the tube
     * axis instead. For example, depth 2 at tick 10 gives fadeTicks 40, scale 0.75 and a 1.5-block
     * shift.
     */
    @Override
    protected Vec3 trailSmokeSpawnShift(Vec3 vel, double speed, double fwdX, double fwdY, double fwdZ) {
        if (shouldEmitTrailPlume(speed)) return Vec3.ZERO;
        if (vlsMouth() == null || vlsAxis() == null) return Vec3.ZERO;
        double scale = vlsContrailExitScale();
        if (scale <= 0) return Vec3.ZERO;
        if (speed <= 0.001) {
            Direction axis = vlsAxis();
            fwdX = axis.getStepX();
            fwdY = axis.getStepY();
            fwdZ = axis.getStepZ();
        }
        double offset = vlsStackDepth() * scale;
        return new Vec3(fwdX * offset, fwdY * offset, fwdZ * offset);
    }

    /**
     * The fade time grows with depth but is never under 30 ticks; depth 1 fades over 30 ticks and
     * depth 3 over 60.
     */
    private double vlsContrailExitScale() {
        int depth = vlsStackDepth();
        int fadeTicks = Math.max(30, depth * 20);
        if (tickCount >= fadeTicks) return 0.0;
        return 1.0 - ((double) tickCount / fadeTicks);
    }

    public void initTarget(double x, double y, double z) {
        CompoundTag d = getPersistentData();
        d.putBoolean(NBT_HAS_TGT, true);
        d.putDouble(NBT_TGT_X, x);
        d.putDouble(NBT_TGT_Y, y);
        d.putDouble(NBT_TGT_Z, z);
    }

    /**
     * Returns null unless initTarget has set the has-target flag.
     */
    @Nullable
    public Vec3 programmedTargetPos() {
        if (!getPersistentData().getBoolean(NBT_HAS_TGT)) return null;
        CompoundTag d = getPersistentData();
        return new Vec3(d.getDouble(NBT_TGT_X), d.getDouble(NBT_TGT_Y), d.getDouble(NBT_TGT_Z));
    }

    /**
     * A null or unset frequency removes the key, so getFrequency later returns Frequency.EMPTY.
     */
    public void initFrequency(@Nullable Frequency freq) {
        CompoundTag d = getPersistentData();
        if (freq == null || !freq.isSet()) {
            d.remove(NBT_FREQ);
        } else {
            d.putInt(NBT_FREQ, freq.channel());
        }
    }

    /**
     * A key holding something other than an int tag also reads as EMPTY.
     */
    public Frequency getFrequency() {
        CompoundTag d = getPersistentData();
        if (!d.contains(NBT_FREQ)) return Frequency.EMPTY;
        return d.get(NBT_FREQ) instanceof IntTag t ? Frequency.of(t.getAsInt()) : Frequency.EMPTY;
    }

    /**
     * Does nothing for a null or dead target. It marks the lock as radar-assigned and clears stall
     * history, so the stall timer restarts on the next check.
     */
    public void initSeekerLock(net.minecraft.world.entity.Entity target) {
        if (target == null || !target.isAlive()) return;
        CompoundTag d = getPersistentData();
        d.putInt(NBT_LOCK_ID, target.getId());
        d.putDouble(NBT_LOCK_TICK, 0);
        d.putBoolean(NBT_RADAR_ASSIGNED, true);
        d.remove(NBT_BEST_DIST);
        d.remove(NBT_BEST_DIST_TICK);
    }

    public boolean isRadarAssigned() {
        return getPersistentData().getBoolean(NBT_RADAR_ASSIGNED);
    }

    /**
     * Zero means no lock; every lock lookup in this class treats id 0 as empty.
     */
    public int getLockEntityId() {
        return getPersistentData().getInt(NBT_LOCK_ID);
    }

    public boolean isSeeker() {
        return getPersistentData().getBoolean(NBT_SEEKER);
    }

    public boolean isAntiRadarSeeker() {
        return getPersistentData().getBoolean(NBT_ANTI_RADAR);
    }

    public boolean isThrustingForRender() {
        return entityData.get(DATA_THRUSTING);
    }

    public boolean isFlareTailoffForRender() {
        return entityData.get(DATA_FLARE_TAILOFF);
    }

    public boolean isThrusting() {
        return entityData.get(DATA_THRUSTING);
    }

    /**
     * Called first in each guided tick. The flag stays true on the tick the counter goes from 1 to
     * 0 and turns false on the next tick.
     */
    private void tickFlareTailoffCounter() {
        if (flareTailoffTicksRemaining > 0) {
            flareTailoffTicksRemaining--;
            entityData.set(DATA_FLARE_TAILOFF, true);
        } else {
            entityData.set(DATA_FLARE_TAILOFF, false);
        }
    }

    private void beginFlareTailoff() {
        flareTailoffTicksRemaining = FLARE_TAILOFF_TICKS;
        entityData.set(DATA_FLARE_TAILOFF, true);
    }

    /**
     * Clears both flags and the counter, so a detonating missile shows no exhaust or tailoff.
     */
    private void cancelFlareFx() {
        flareTailoffTicksRemaining = 0;
        entityData.set(DATA_FLARE_TAILOFF, false);
        entityData.set(DATA_THRUSTING, false);
    }

    public float currentFuel() {
        return getPersistentData().getFloat(NBT_FUEL);
    }

    public float reserveFuel() {
        return getPersistentData().getFloat(NBT_RESERVE_FUEL);
    }

    /**
     * Dry mass plus the mass of the remaining fuel. For example, dry 10, 0.5 per fuel unit and 20
     * fuel give 20.
     */
    public float currentMass() {
        return getPersistentData().getFloat(NBT_DRY_MASS)
                + currentFuel() * getPersistentData().getFloat(NBT_MASS_PER_FUEL);
    }

    /**
     * Burn time plus 400 ticks, with a floor of 600 for seekers and 40 otherwise. With 200 initial
     * fuel at rate 2, a programmed missile gets 500 and a seeker gets 600. A near-zero rate uses
     * 40 as the burn budget, giving 440.
     */
    @Override
    protected double maxTime() {
        float initialFuel = getPersistentData().getFloat(NBT_INITIAL_FUEL);
        float rate = getPersistentData().getFloat(NBT_BURN_RATE);
        int burnBudget = rate > 0.001f ? Math.round(initialFuel / rate) : MIN_MAX_TIME_TICKS;
        int floor = (isSeeker() || isAntiRadarSeeker()) ? 600 : MIN_MAX_TIME_TICKS;
        return Math.max(floor, burnBudget + 400);
    }

    /**
     * Propulsion is applied directly to the velocity in applyPhysicsAndGuidance rather than
     * through this flag.
     */
    @Override
    protected boolean hasThrust() {
        return false;
    }

    /**
     * Unset or zero thrust plays at full intensity. For example, thrust 21 gives 0.5, thrust 10
     * clamps up to 0.45 and thrust 50 clamps down to 1.0.
     */
    @Override
    protected float motorAcousticIntensity() {
        float thrust = getPersistentData().getFloat(NBT_THRUST);
        if (thrust <= 0f) return 1.0f;
        // Small motors a bit quieter; heavy motors cap at full roar.
        return Mth.clamp(thrust / 42f, 0.45f, 1.0f);
    }

    @Override
    protected com.pelbeto.modularordinancelite.acoustic.AcousticProfile flightAcousticProfile() {
        return isWallLaunch()
                ? com.pelbeto.modularordinancelite.acoustic.AcousticProfile.LAUNCH_WALL
                : com.pelbeto.modularordinancelite.acoustic.AcousticProfile.LAUNCH;
    }

    /**
     * The motor sound follows the same thrusting flag as the trails.
     */
    @Override
    protected boolean shouldPlayFlightSound() {

        return entityData.get(DATA_THRUSTING);
    }

    /**
     * No random spread is applied at launch.
     */
    @Override
    public float launchInaccuracy() {
        return 0f;
    }

    @Override
    protected boolean detonatesUnderwater() {
        return false;
    }

    protected float getWaterInertia() {
        return 1.0f;
    }

    /**
     * The tail and plume offsets both come from the nozzle position, so they scale with assembly
     * length.
     */
    @Override
    protected double trailTailOffset() {
        return exhaustNozzleOffset();
    }

    @Override
    protected double trailPlumeSpawnOffset() {
        return exhaustNozzleOffset();
    }

    /**
     * Underwater smoke becomes bubbles and the plume becomes null.
     */
    @Override
    protected ParticleOptions trailSmoke() {
        if (isInWaterOrBubble()) return ParticleTypes.BUBBLE;
        return ModParticleTypes.CLOUD_PUFF_TRAIL.get();
    }

    @Override
    protected ParticleOptions trailPlume() {
        if (isInWaterOrBubble()) return null;
        return ModParticleTypes.LAUNCH_PLUME.get();
    }

    /**
     * Overrides the base flash with nothing, so this missile spawns no flash particles.
     */
    @Override
    protected void emitFlash() {

    }

    /**
     * Underwater, the bubble trail replaces the base trail entirely. Otherwise the base trail is
     * emitted, plus tube vent puffs while the VLS window is open.
     */
    @Override
    protected void emitTrail() {
        if (isInWaterOrBubble()) {
            emitUnderwaterBubbleTrail();
            return;
        }
        super.emitTrail();

        if (isInVlsLaunch()) {
            emitVlsVent();
        }
    }

    /**
     * Spawns nothing unless thrusting. Each tick gives 24 + 6 × 8 + 4 × 5 = 92 bubbles.
     */
    private void emitUnderwaterBubbleTrail() {
        Vec3 vel = getDeltaMovement();
        double speed = vel.length();
        if (!shouldEmitTrailSmoke(speed)) return;

        double x = getX();
        double y = getY();
        double z = getZ();
        // Unit vector pointing backwards along the flight path (straight down when stationary).
        double bx, by, bz;
        if (speed > 0.001) {
            bx = -vel.x / speed;
            by = -vel.y / speed;
            bz = -vel.z / speed;
        } else {
            bx = 0.0;
            by = -1.0;
            bz = 0.0;
        }
        double nozzle = trailPlumeSpawnOffset();
        double tailLen = trailTailOffset();
        SimpleParticleType bubble = ParticleTypes.BUBBLE;

        // Dense burst at the nozzle, then a column along the tail and a thinning wake behind it.
        for (int i = 0; i < 24; i++) {
            emitBubble(bubble, x, y, z, bx, by, bz, nozzle, 0.18, 0.12, 0.35);
        }
        for (int seg = 1; seg <= 6; seg++) {
            double along = nozzle + (tailLen - nozzle) * seg / 6.0;
            for (int i = 0; i < 8; i++) {
                emitBubble(bubble, x, y, z, bx, by, bz, along, 0.28, 0.08, 0.22);
            }
        }
        for (int seg = 1; seg <= 4; seg++) {
            // The wake reaches up to 4 × 0.35 = 1.4 blocks past the tail, with fewer, slower
            // bubbles per step.
            double along = tailLen + seg * 0.35;
            for (int i = 0; i < 5; i++) {
                emitBubble(bubble, x, y, z, bx, by, bz, along, 0.22, 0.05, 0.15);
            }
        }
    }

    /**
     * Each bubble is jittered by up to ±posSpread per axis. Its velocity is pushed backward by
     * exhaustPush, jittered by ±velSpread, and given a constant 0.04 upward drift.
     */
    private void emitBubble(ParticleOptions bubble, double x, double y, double z, double bx, double by, double bz,
            double alongTail, double posSpread, double velSpread, double exhaustPush) {
        double px = x + bx * alongTail + bubbleOffset(posSpread);
        double py = y + by * alongTail + bubbleOffset(posSpread);
        double pz = z + bz * alongTail + bubbleOffset(posSpread);
        level().addAlwaysVisibleParticle(bubble, true, px, py, pz,
                bx * exhaustPush + bubbleOffset(velSpread),
                by * exhaustPush + bubbleOffset(velSpread) + 0.04,
                bz * exhaustPush + bubbleOffset(velSpread));
    }

    /**
     * Uniform in [-range, range).
     */
    private double bubbleOffset(double range) {
        return (random.nextDouble() - 0.5) * 2.0 * range;
    }

    /**
     * Puffs spawn on a disk of radius 0.42 across the tube mouth, jittered ±0.35 along the axis.
     * They are blown out along the axis at 14 × intensity plus a small outward component. The
     * count is round(10 + 8 × intensity), at least 10: 18 at full intensity, 14 at 0.5.
     */
    private void emitVlsVent() {
        float intensity = vlsVentIntensity();
        if (intensity <= 0.01f) return;
        BlockPos mouth = vlsMouth();
        Direction axis = vlsAxis();
        if (mouth == null || axis == null) return;

        ParticleOptions vent = ModParticleTypes.LAUNCH_PLUME_VENT.get();
        double ax = axis.getStepX(), ay = axis.getStepY(), az = axis.getStepZ();

        double mx = mouth.getX() + 0.5;
        double my = mouth.getY() + 0.5;
        double mz = mouth.getZ() + 0.5;

        double cellRadius = 0.42;

        double axialMag = 14.0 * intensity;

        double latCoupling = 0.06;
        int puffCount = Math.max(10, Math.round(10 + 8 * intensity));
        for (int i = 0; i < puffCount; i++) {
            double[] cellOffset = vlsCellDiskOffset(axis, cellRadius);
            double depthJitter = randOffset(0.35);
            double sx = mx + cellOffset[0] + ax * depthJitter;
            double sy = my + cellOffset[1] + ay * depthJitter;
            double sz = mz + cellOffset[2] + az * depthJitter;
            level().addAlwaysVisibleParticle(vent, true, sx, sy, sz,
                    ax * axialMag + cellOffset[0] * latCoupling,
                    ay * axialMag + cellOffset[1] * latCoupling,
                    az * axialMag + cellOffset[2] * latCoupling);
        }
    }

    /**
     * Taking the square root of the random radius spreads points evenly over the disk's area. The
     * two nonzero components always lie in the plane perpendicular to the axis.
     */
    private double[] vlsCellDiskOffset(Direction axis, double radius) {
        double angle = random.nextDouble() * Math.PI * 2.0;
        double r = Math.sqrt(random.nextDouble()) * radius;
        double cos = Math.cos(angle) * r;
        double sin = Math.sin(angle) * r;
        return switch (axis.getAxis()) {
            case X -> new double[]{0.0, cos, sin};
            case Y -> new double[]{cos, 0.0, sin};
            case Z -> new double[]{cos, sin, 0.0};
        };
    }

    private double randOffset(double range) {
        return (random.nextDouble() * 2 - 1) * range;
    }

    /**
     * Guidance runs on the server before super.tick so the base movement uses this tick's
     * velocity. Wall-launch lift is added after it. The speed cap runs on both sides; for example,
     * speed 5 with a cap of 4 is scaled by 0.8.
     */
    @Override
    public void tick() {
        if (!level().isClientSide && isAlive()) {

            com.pelbeto.modularordinancelite.acoustic.IncomingMissileAcoustics.tick(this);
            applyPhysicsAndGuidance();
        }

        super.tick();

        if (!level().isClientSide && isWallLaunch()) {
            float fuel = getPersistentData().getFloat(NBT_FUEL);
            float reserve = getPersistentData().getFloat(NBT_RESERVE_FUEL);
            if (fuel > reserve) {
                Vec3 dm = getDeltaMovement();
                setDeltaMovement(dm.x, dm.y + WALL_LAUNCH_GRAVITY_OFFSET, dm.z);
            }
        }

        Vec3 m = getDeltaMovement();
        double speed = m.length();
        double cap = FlightPhysics.maxFlightSpeed();
        if (speed > cap) {
            setDeltaMovement(m.scale(cap / speed));
            m = getDeltaMovement();
        }
    }

    /**
     * Order matters. The tailoff counter ticks first. The target is resolved next, since losing a
     * lock can remove the missile. Then the warhead fuze, seeker and anti-radar proximity and
     * stall checks run, and any of them ends the tick. One flight phase is chosen after that.
     * Last, the thrust and tailoff flags are updated from whether thrust was applied.
     */
    private void applyPhysicsAndGuidance() {

        tickFlareTailoffCounter();
        boolean thrustedThisTick = false;

        Vec3 pos = position();
        Vec3 v = getDeltaMovement();
        double speed = v.length();

        // These are read once. Each branch writes its own updated fuel back to persistent data.
        float fuel = getPersistentData().getFloat(NBT_FUEL);
        float reserve = getPersistentData().getFloat(NBT_RESERVE_FUEL);
        float total = getPersistentData().getFloat(NBT_TOTAL_FUEL);
        float thrust = getPersistentData().getFloat(NBT_THRUST);
        float burnRate = getPersistentData().getFloat(NBT_BURN_RATE);
        float gimbal = getPersistentData().getFloat(NBT_GIMBAL);
        float mass = currentMass();

        Vec3 target = resolveTarget(pos, speed);
        // A lost lock has already scheduled the detonation; no more guidance or thrust.
        if (isRemoved()) return;
        boolean hasTarget = target != null;
        this.lastGuidanceAim = target;

        String guidancePhase = hasTarget ? "pending" : "unguided";
        double guidanceLosRate = 0.0;
        double guidanceTurn = 0.0;
        boolean guidanceCutting = false;

        {
            // A missile with no target passes its own position as the fuze's target point, along
            // with hasTarget false.
            com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviour behaviour = resolveBehaviour();
            String fuzeCause = behaviour.checkFuze(
                    new com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviour.FuzeContext(
                            this, pos, v, target != null ? target : pos, hasTarget, (long) getTime()));
            if (fuzeCause != null) {
                LOG.info("[Modular] FUZE {} t={}", fuzeCause, (int) getTime());
                scheduleDetonate(fuzeCause);
                return;
            }
        }

        // Swept distance is used so fast closures are not missed between ticks. It is the smaller
        // of the missile's distance to the target's last-tick segment and the fuze point's
        // distance to the missile's last-tick segment. A target that cannot be resolved falls back
        // to a plain point distance.
        if (isSeeker() && hasTarget && getTime() >= SEEKER_ARM_TICKS) {
            Entity locked = resolveLockedEntity();
            Vec3 fuzePoint = (locked != null) ? locked.position() : target;
            double segDistSq = (locked != null)
                    ? Math.min(closestApproachDistSq(pos, locked), closestApproachDistSq(fuzePoint, this))
                    : pos.distanceToSqr(fuzePoint);
            double dist = Math.sqrt(segDistSq);
            // For example, a swept distance of 5.2 blocks fuzes. Other nearby projectiles are
            // swept away first, then detonation is scheduled.
            if (dist <= SEEKER_DETONATE_RADIUS) {
                LOG.info("[Modular] PROX FUSE dist={} t={}", String.format("%.1f", dist), (int) getTime());
                sweepProximityKill(pos);
                scheduleDetonate("seeker_proximity");
                return;
            }

            if (checkSeekerStall(dist)) {
                LOG.info("[Modular] STALL self-destruct dist={} t={}", String.format("%.1f", dist), (int) getTime());
                scheduleDetonate("seeker_stall");
                return;
            }
        }

        // Uses the radar's world-space block centre against the missile's own last-tick segment.
        // Nothing is checked while no radar lock is held.
        if (isAntiRadarSeeker() && getTime() >= SEEKER_ARM_TICKS) {
            BlockPos lock = getRadarLockPos();
            if (lock != null) {
                Vec3 radarCenter = SableWorldPos.blockWorldCenter(level(), lock);
                double dist = Math.sqrt(closestApproachDistSq(radarCenter, this));
                if (dist <= SEEKER_DETONATE_RADIUS) {
                    LOG.info("[Modular] ARADAR PROX FUSE pos=({},{},{}) dist={} t={}",
                            lock.getX(), lock.getY(), lock.getZ(), String.format("%.1f", dist), (int) getTime());
                    scheduleDetonate("anti_radar_proximity");
                    return;
                }
                if (checkSeekerStall(dist)) {
                    LOG.info("[Modular] ARADAR STALL self-destruct dist={} t={}",
                            String.format("%.1f", dist), (int) getTime());
                    scheduleDetonate("anti_radar_stall");
                    return;
                }
            }
        }

        // Climb lasts until a fraction of the main (non-reserve) fuel is burned. For example,
        // total 100, reserve 20 and a fraction of 0.3 give main fuel 80, so climb continues while
        // less than 24 is burned, that is while fuel is above 76.
        float mainFuel = Math.max(0.001f, total - reserve);
        float mainBurned = Math.max(0.0f, total - fuel);
        boolean hasMainFuel = fuel > reserve;
        boolean antiRadarHasLock = isAntiRadarSeeker() && getRadarLockPos() != null;

        // Climb applies only to programmed-target missiles: seekers, locked anti-radar missiles,
        // skip-climb and wall launches go straight to later phases.
        boolean inClimb = hasMainFuel
                && !isSeeker()
                && !antiRadarHasLock
                && !skipClimb()
                && !isWallLaunch()
                && mainBurned < FlightPhysics.climbMainFuelFraction() * mainFuel;

        // Turns toward straight up by at most the gimbal limit and adds thrust over mass (mass
        // floored at 1) to the speed. The target's line of sight is stored so the first navigation
        // tick has a previous value to compare against.
        if (hasTarget && inClimb) {
            guidancePhase = "climb";

            Vec3 currentDir = (speed > 0.001) ? v.scale(1.0 / speed) : new Vec3(0, 1, 0);
            Vec3 newDir = rotateTowards(currentDir, new Vec3(0, 1, 0), gimbal);
            double accel = thrust / Math.max(1.0f, mass);
            double newSpeed = speed + accel;
            setDeltaMovement(newDir.scale(newSpeed));
            hasImpulse = true;
            fuel = Math.max(0f, fuel - burnRate);
            getPersistentData().putFloat(NBT_FUEL, fuel);
            thrustedThisTick = true;
            storeLos(target.subtract(pos).normalize());
        } else if (hasTarget && hasMainFuel) {

            // If a coasting path would already pass within 6 blocks, the motor is idled this tick
            // and the method returns before the flag update, so no tailoff starts. Fuel is
            // unchanged, so the check repeats next tick.
            if (wouldCoastHitTarget(pos, v, target)) {
                guidancePhase = "coast_cut";
                guidanceCutting = true;
                maybeLogGuidance(v, target, guidancePhase, true, 0, 0, gimbal);
                storeLos(target.subtract(pos).normalize());

                entityData.set(DATA_THRUSTING, false);
                flareTailoffTicksRemaining = 0;
                entityData.set(DATA_FLARE_TAILOFF, false);
                return;
            }
            guidancePhase = "pn";
            Vec3 currentDir = (speed > 0.001) ? v.scale(1.0 / speed) : new Vec3(0, 1, 0);
            // Lofted aim point. For non-seekers, bend the aim point upward
            // proportional to horizontal range so the missile is below its target
            // point and corrects upward — producing a ballistic arc.
            Vec3 aimPoint = target;
            // For example, at half of loftFullRange the aim point is raised by half of
            // loftMaxHeight. Lofts of 0.5 blocks or less are ignored.
            if (!isSeeker() && !isAntiRadarSeeker()) {
                double horizDist = Math.hypot(target.x - pos.x, target.z - pos.z);
                double loftFactor = Math.min(1.0, horizDist / FlightPhysics.loftFullRange());
                double loftHeight = FlightPhysics.loftMaxHeight() * loftFactor;
                if (loftHeight > 0.5) {
                    aimPoint = target.add(0, loftHeight, 0);
                }
            }
            Vec3 los = aimPoint.subtract(pos).normalize();
            Vec3 prevLos = loadLos(los);

            // The line-of-sight rate is the angle in radians between last tick's and this tick's
            // aim direction. The turn is the gain times that rate, capped by the gimbal. For
            // example, rate 0.02 with gain 3 asks for 0.06 but a 0.05 gimbal limits it to 0.05.
            // The velocity is then rotated toward the aim line by that amount.
            double losRate = Math.acos(clamp(prevLos.dot(los), -1.0, 1.0));
            double commandedTurn = Math.min(gimbal, FlightPhysics.pnGain() * losRate);
            guidanceLosRate = losRate;
            guidanceTurn = commandedTurn;
            Vec3 newDir = rotateTowards(currentDir, los, commandedTurn);
            storeLos(los);
            double accel = thrust / Math.max(1.0f, mass);
            double newSpeed = speed + accel;
            setDeltaMovement(newDir.scale(newSpeed));
            hasImpulse = true;
            fuel = Math.max(0f, fuel - burnRate);
            getPersistentData().putFloat(NBT_FUEL, fuel);
            thrustedThisTick = true;
        } else if (hasTarget && fuel > 0f) {

            guidancePhase = "terminal";
            thrustedThisTick = applyTerminalCorrection(pos, v, target, thrust, mass, burnRate, fuel, gimbal);
        } else if (!hasTarget) {

            // Without a target, thrust adds speed along the current heading with no steering. A
            // stationary missile gets no thrust because it has no heading.
            guidancePhase = isSeeker() ? "unguided_no_lock"
                    : isAntiRadarSeeker() ? "aradar_no_target"
                    : "unguided";
            if (hasMainFuel && speed > 0.001) {
                double accel = thrust / Math.max(1.0f, mass);
                double newSpeed = speed + accel;
                Vec3 dir = v.scale(1.0 / speed);
                setDeltaMovement(dir.scale(newSpeed));
                hasImpulse = true;
                fuel = Math.max(0f, fuel - burnRate);
                getPersistentData().putFloat(NBT_FUEL, fuel);
                thrustedThisTick = true;
            }
        }

        // Tailoff starts only on the transition from thrusting to not thrusting with the fuel tank
        // empty. Dropping to the reserve with fuel left does not trigger it.
        boolean wasThrusting = entityData.get(DATA_THRUSTING);
        entityData.set(DATA_THRUSTING, thrustedThisTick);
        if (thrustedThisTick) {

            flareTailoffTicksRemaining = 0;
            entityData.set(DATA_FLARE_TAILOFF, false);
        } else if (wasThrusting && getPersistentData().getFloat(NBT_FUEL) <= 0f) {

            beginFlareTailoff();
        }

        maybeLogGuidance(getDeltaMovement(), target, guidancePhase, guidanceCutting, guidanceLosRate, guidanceTurn, gimbal);
    }

    /**
     * Logs only for seeker and anti-radar missiles with the debug log enabled. It is throttled to
     * phase changes or every GUIDANCE_LOG_INTERVAL ticks. Time to intercept is distance to the aim
     * point divided by speed, in ticks. The actual distance is -1 when no entity is locked.
     */
    private void maybeLogGuidance(Vec3 vel, Vec3 target, String phase, boolean cuttingThrust,
            double losRate, double commandedTurn, float gimbal) {
        if (!isSeeker() && !isAntiRadarSeeker()) return;
        if (!SeekerGuidanceLog.enabled()) return;

        int tick = (int) getTime();
        boolean phaseChange = phase != null && !phase.equals(lastGuidancePhase);
        if (!phaseChange && tick - lastGuidanceLogTick < GUIDANCE_LOG_INTERVAL) return;

        lastGuidancePhase = phase;
        lastGuidanceLogTick = tick;

        Vec3 pos = position();
        Entity locked = resolveLockedEntity();
        if (target == null) {
            SeekerGuidanceLog.unguided(this, pos, vel, phase);
            return;
        }
        double distLead = pos.distanceTo(target);
        double distAct = (locked != null) ? pos.distanceTo(locked.position()) : -1;
        double speed = vel.length();
        double tti = (speed > 0.001) ? distLead / speed : 0;
        float total = getPersistentData().getFloat(NBT_TOTAL_FUEL);
        float fuel = getPersistentData().getFloat(NBT_FUEL);
        float fuelPct = (total > 0f) ? fuel / total : 0f;
        SeekerGuidanceLog.guidance(this, phase, pos, vel, target, locked,
                tti, losRate, commandedTurn, gimbal, fuelPct, cuttingThrust, distLead, distAct);
    }

    /**
     * On the server, exhaust and tailoff flags are cleared before the base class schedules
     * detonation.
     */
    @Override
    public void scheduleDetonate(String cause) {
        if (!level().isClientSide) cancelFlareFx();
        super.scheduleDetonate(cause);
    }

    /**
     * The stored aim direction carries the line-of-sight rate across ticks. loadLos returns its
     * seed until the first store, so the first rate computed is zero.
     */
    private void storeLos(Vec3 los) {
        CompoundTag d = getPersistentData();
        d.putDouble("ModLosX", los.x);
        d.putDouble("ModLosY", los.y);
        d.putDouble("ModLosZ", los.z);
        d.putBoolean("ModLosSet", true);
    }

    private Vec3 loadLos(Vec3 seed) {
        CompoundTag d = getPersistentData();
        if (!d.getBoolean("ModLosSet")) return seed;
        return new Vec3(d.getDouble("ModLosX"), d.getDouble("ModLosY"), d.getDouble("ModLosZ"));
    }

    /**
     * Anti-radar missiles aim at the locked radar's centre, or fly toward the programmed point
     * while searching. Seekers aim ahead of the locked entity: closing speed is the missile's
     * speed along the line of sight minus the target's. For example, 100 blocks at a closing speed
     * of 2 gives 50 ticks; a target moving 0.5 on x is then led by 25 blocks.
     */
    private Vec3 resolveTarget(Vec3 here, double speed) {
        if (isAntiRadarSeeker()) {
            BlockPos lock = resolveOrAcquireRadarLock(here, speed);
            if (lock != null) {
                return SableWorldPos.blockWorldCenter(level(), lock);
            }
            return programmedTargetPos();
        }
        if (isSeeker()) {
            Entity locked = resolveOrAcquireLock(here);
            if (locked == null) {
                return null;
            }
            Vec3 tv = locked.getDeltaMovement();
            Vec3 lockedPos = locked.position();

            Vec3 toTarget = lockedPos.subtract(here);
            double dist = toTarget.length();
            double closingSpeed;
            if (dist > 0.001 && speed > 0.001) {
                Vec3 los = toTarget.scale(1.0 / dist);

                Vec3 missileVel = getDeltaMovement();
                double missileAlongLos = missileVel.dot(los);
                double targetAlongLos = tv.dot(los);
                closingSpeed = missileAlongLos - targetAlongLos;
            } else {
                closingSpeed = speed;
            }

            double tti;
            // Closing speeds of 0.5 or less, or opening ones, aim at the target's present
            // position. The lead is also capped at LEAD_MAX_TTI_TICKS.
            if (closingSpeed > 0.5) {
                tti = Math.min(LEAD_MAX_TTI_TICKS, dist / closingSpeed);
            } else {
                tti = 0;
            }

            return new Vec3(
                    lockedPos.x + tv.x * tti,
                    lockedPos.y + tv.y * tti,
                    lockedPos.z + tv.z * tti);
        }
        if (!getPersistentData().getBoolean(NBT_HAS_TGT)) return null;
        return new Vec3(
                getPersistentData().getDouble(NBT_TGT_X),
                getPersistentData().getDouble(NBT_TGT_Y),
                getPersistentData().getDouble(NBT_TGT_Z));
    }

    /**
     * Steps the coasting path with drag and then gravity, up to the lookahead limit. It reports a
     * hit when within 6 blocks (36 squared). After 10 steps it gives up once squared distance
     * exceeds the best by 400; for example, with a best of 100 it stops above 500, about 22.4
     * blocks.
     */
    private boolean wouldCoastHitTarget(Vec3 pos, Vec3 v, Vec3 target) {
        double x = pos.x;
        double y = pos.y;
        double z = pos.z;
        double vx = v.x;
        double vy = v.y;
        double vz = v.z;
        double toleranceSq = 36.0;
        double minD2 = Double.POSITIVE_INFINITY;
        for (int t = 0; t < PartStats.THRUST_TERMINATION_LOOKAHEAD; t++) {
            double inertia = 1.0 - FlightPhysics.dragCoefficient();
            vx *= inertia;
            vy *= inertia;
            vz *= inertia;
            vy -= FlightPhysics.gravity();
            x += vx;
            y += vy;
            z += vz;
            double d2 = (x - target.x) * (x - target.x) + (y - target.y) * (y - target.y)
                    + (z - target.z) * (z - target.z);
            if (d2 < minD2) minD2 = d2;
            if (d2 < toleranceSq) return true;

            if (d2 > minD2 + 400.0 && t > 10) return false;
        }
        return false;
    }

    /**
     * Spends reserve fuel at 30% thrust and 30% burn to shift the predicted closest point back
     * onto the target. The desired direction is the heading plus half a unit vector against the
     * miss. The turn is capped by the gimbal and by half the miss in radians; for example, a
     * 4-block miss with gimbal 0.05 turns 0.05. Misses under 0.5 blocks use no fuel and no thrust.
     */
    private boolean applyTerminalCorrection(Vec3 pos, Vec3 v, Vec3 target,
            float thrust, float mass, float burnRate, float fuel, float gimbal) {
        double speed = v.length();
        if (speed < 0.001) return false;

        Vec3 impact = predictBallisticImpact(pos, v, target);
        if (impact == null) return false;
        Vec3 offset = impact.subtract(target);
        double offLen = offset.length();
        if (offLen < 0.5) return false;

        Vec3 dir = v.scale(1.0 / speed);
        Vec3 correction = offset.scale(-1.0 / offLen);
        Vec3 desiredDir = dir.add(correction.scale(0.5)).normalize();
        double turn = Math.min(gimbal, 0.5 * offLen);
        Vec3 newDir = rotateTowards(dir, desiredDir, turn);

        double accel = thrust * 0.3 / Math.max(1.0f, mass);
        double newSpeed = speed + accel;
        setDeltaMovement(newDir.scale(newSpeed));
        hasImpulse = true;

        float remainingFuel = Math.max(0f, fuel - burnRate * 0.3f);
        getPersistentData().putFloat(NBT_FUEL, remainingFuel);
        return true;
    }

    /**
     * Uses the same drag-then-gravity coast model as wouldCoastHitTarget for up to 300 steps. It
     * returns the simulated point closest to the target, stopping early once the path is clearly
     * receding.
     */
    private Vec3 predictBallisticImpact(Vec3 pos, Vec3 v, Vec3 target) {
        double x = pos.x, y = pos.y, z = pos.z;
        double vx = v.x, vy = v.y, vz = v.z;
        double minD2 = Double.POSITIVE_INFINITY;
        double bestX = x, bestY = y, bestZ = z;
        boolean found = false;
        for (int t = 0; t < 300; t++) {
            double inertia = 1.0 - FlightPhysics.dragCoefficient();
            vx *= inertia;
            vy *= inertia;
            vz *= inertia;
            vy -= FlightPhysics.gravity();
            x += vx;
            y += vy;
            z += vz;
            double d2 = (x - target.x) * (x - target.x) + (y - target.y) * (y - target.y)
                    + (z - target.z) * (z - target.z);
            if (d2 < minD2) {
                minD2 = d2;
                bestX = x; bestY = y; bestZ = z; found = true;
            } else if (t > 10 && d2 > minD2 + 400.0) {

                break;
            }
        }
        return found ? new Vec3(bestX, bestY, bestZ) : null;
    }

    @Nullable
    private BlockPos getRadarLockPos() {
        CompoundTag d = getPersistentData();
        if (!d.contains(NBT_RADAR_LOCK_X)) return null;
        return new BlockPos(d.getInt(NBT_RADAR_LOCK_X), d.getInt(NBT_RADAR_LOCK_Y), d.getInt(NBT_RADAR_LOCK_Z));
    }

    /**
     * Setting a lock records the lock tick and clears stall history, so the stall timer counts
     * from the new lock.
     */
    private void setRadarLock(BlockPos pos) {
        CompoundTag d = getPersistentData();
        d.putInt(NBT_RADAR_LOCK_X, pos.getX());
        d.putInt(NBT_RADAR_LOCK_Y, pos.getY());
        d.putInt(NBT_RADAR_LOCK_Z, pos.getZ());
        d.putDouble(NBT_LOCK_TICK, getTime());
        d.remove(NBT_BEST_DIST);
        d.remove(NBT_BEST_DIST_TICK);
    }

    private void clearRadarLock() {
        CompoundTag d = getPersistentData();
        d.remove(NBT_RADAR_LOCK_X);
        d.remove(NBT_RADAR_LOCK_Y);
        d.remove(NBT_RADAR_LOCK_Z);
        d.remove(NBT_LOCK_TICK);
        d.remove(NBT_BEST_DIST);
        d.remove(NBT_BEST_DIST_TICK);
    }

    /**
     * Returns null when there is no programmed point or the missile is within 0.001 of it. That
     * null is the "dumb launch" case, where no search cone is applied.
     */
    @Nullable
    private Vec3 antiRadarSearchDirection(Vec3 here) {
        Vec3 programmed = programmedTargetPos();
        if (programmed == null) return null;
        Vec3 dir = programmed.subtract(here);
        double len = dir.length();
        if (len < 1.0e-3) return null;
        return dir.scale(1.0 / len);
    }

    /**
     * A native radar qualifies only if powered and scanning, not on a frequency matching this
     * missile's, and inside the search cone.
     */
    private boolean isValidAntiRadarTarget(RadarBlockEntity radar, Vec3 here, @Nullable Vec3 searchDir) {
        if (!radar.isPoweredAndScanning()) return false;

        Frequency mine = getFrequency();
        if (mine.matches(radar.frequency())) return false;
        return inSearchCone(radar.getBlockPos(), here, searchDir);
    }

    /**
     * External radars are checked against the cone only, since no power or frequency is available
     * for them.
     */
    private boolean isValidAntiRadarExternalTarget(BlockPos pos, Vec3 here, @Nullable Vec3 searchDir) {
        return inSearchCone(pos, here, searchDir);
    }

    /**
     * Accepts any radar when there is no search direction or the radar is at the missile's
     * position. Otherwise the direction to its centre must be within 60 degrees of the search
     * direction.
     */
    private boolean inSearchCone(BlockPos pos, Vec3 here, @Nullable Vec3 searchDir) {
        if (searchDir == null) return true;
        Vec3 toRadar = SableWorldPos.blockWorldCenter(level(), pos).subtract(here);
        double len = toRadar.length();
        if (len < 1.0e-3) return true;
        return toRadar.scale(1.0 / len).dot(searchDir) >= ANTI_RADAR_DIRECTION_DOT;
    }

    /**
     * A held lock is kept while valid. A native radar that loses power or matches frequency, or a
     * loaded block that is not a recognised external radar, is lost. Being beyond
     * ANTI_RADAR_SCAN_RADIUS also loses it. An unloaded lock position is kept unless out of range.
     * Losing a lock clears it and schedules detonation. Without a lock, this scans for the nearest
     * valid radar and locks it.
     */
    @Nullable
    private BlockPos resolveOrAcquireRadarLock(Vec3 here, double speed) {
        if (!(level() instanceof ServerLevel server)) return null;

        Vec3 searchDir = antiRadarSearchDirection(here);
        boolean dumbLaunch = searchDir == null;

        BlockPos locked = getRadarLockPos();
        if (locked != null) {
            String lossReason = null;
            BlockEntity be = server.getBlockEntity(locked);
            if (be instanceof RadarBlockEntity radar) {
                if (!radar.isPoweredAndScanning()) {
                    lossReason = "radar_unpowered";
                } else if (getFrequency().matches(radar.frequency())) {
                    lossReason = "friendly_freq";
                }
            } else if (server.isLoaded(locked)) {

                ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(server.getBlockState(locked).getBlock());
                if (!AntiRadarSeekerScan.isExternalRadarId(blockId)) {
                    lossReason = "radar_gone";
                }
            }
            if (lossReason == null && here.distanceToSqr(SableWorldPos.blockWorldCenter(server, locked)) > ANTI_RADAR_SCAN_RADIUS * ANTI_RADAR_SCAN_RADIUS) {
                lossReason = "out_of_range";
            }
            if (lossReason != null) {
                BlockPos prev = locked;
                clearRadarLock();
                SeekerGuidanceLog.antiRadarLockLost(this, prev, lossReason);
                LOG.info("[Modular] ARADAR LOCK_LOST pos=({},{},{}) reason={} t={}",
                        prev.getX(), prev.getY(), prev.getZ(), lossReason, (int) getTime());
                scheduleDetonate("lock_loss");
                return null;
            }
            return locked;
        }

        if (!dumbLaunch) {
            Vec3 vel = getDeltaMovement();
            double velLen = vel.length();
            // A directed missile scans only once moving at 1 block per tick or more and heading
            // within 60 degrees of its search direction.
            if (velLen < 1.0e-3 || speed < 1.0) return null;
            if (vel.scale(1.0 / velLen).dot(searchDir) < ANTI_RADAR_SCAN_ALIGN_DOT) return null;
        }

        // For example, entity id 7 scans on ticks 3, 8, 13 and so on, since (3 + 7) % 5 is 0.
        if ((tickCount + getId()) % SEEKER_ACQUIRE_INTERVAL_TICKS != 0) return null;

        // Single-element arrays let the scan callback update results from inside the lambda, which
        // can only capture effectively final locals.
        BlockPos[] bestHolder = new BlockPos[1];
        // Seeded with the squared scan radius, so only hits strictly closer than the radius can
        // win.
        double[] bestD2Holder = { ANTI_RADAR_SCAN_RADIUS * ANTI_RADAR_SCAN_RADIUS };
        int[] candidateCount = { 0 };
        int[] rejectedCount = { 0 };
        int[] externalHits = { 0 };
        Vec3 scanDir = searchDir;
        AntiRadarSeekerScan.forEachRadarInRange(server, here, ANTI_RADAR_SCAN_RADIUS, hit -> {
            candidateCount[0]++;
            boolean valid;
            if (hit instanceof AntiRadarSeekerScan.NativeHit n) {
                valid = isValidAntiRadarTarget(n.radar(), here, scanDir);
            } else if (hit instanceof AntiRadarSeekerScan.ExternalHit e) {
                externalHits[0]++;
                valid = isValidAntiRadarExternalTarget(e.pos(), here, scanDir);
            } else {
                valid = false;
            }
            if (!valid) {
                rejectedCount[0]++;
                return;
            }
            BlockPos hitPos = hit.pos();
            double d2 = hit.worldCenter().distanceToSqr(here);
            if (d2 < bestD2Holder[0]) {
                bestD2Holder[0] = d2;
                bestHolder[0] = hitPos;
            }
        });
        BlockPos best = bestHolder[0];
        if (best != null) {
            setRadarLock(best);
            double dist = Math.sqrt(bestD2Holder[0]);
            SeekerGuidanceLog.antiRadarLockAcquired(this, best, dist, (int) getTime());
            LOG.info("[Modular] ARADAR LOCK acquired pos=({},{},{}) dist={} t={} dumbLaunch={}",
                    best.getX(), best.getY(), best.getZ(), String.format("%.1f", dist), (int) getTime(), dumbLaunch);
        } else {
            SeekerGuidanceLog.antiRadarScan(this, here, scanDir != null ? scanDir : Vec3.ZERO,
                    candidateCount[0], rejectedCount[0],
                    candidateCount[0] == 0 ? "no_radars_in_range" : "no_valid_target");
            // The summary is logged only on scan ticks where tickCount is also a multiple of 40.
            if (tickCount % 40 == 0) {
                LOG.info("[Modular] ARADAR SCAN t={} pos=({},{},{}) candidates={} external={} rejected={} dumbLaunch={}",
                        (int) getTime(),
                        String.format("%.0f", here.x), String.format("%.0f", here.y), String.format("%.0f", here.z),
                        candidateCount[0], externalHits[0], rejectedCount[0], dumbLaunch);
            }
        }
        return best;
    }

    /**
     * A held lock is dropped if the entity is gone, dead or no longer a valid target. It is also
     * dropped when beyond SEEKER_SCAN_RADIUS, unless the lock was radar-assigned. Dropping clears
     * the lock keys and schedules detonation. With no lock, every staggered scan tick picks the
     * nearest valid target not already claimed by a seeker on a matching frequency.
     */
    private Entity resolveOrAcquireLock(Vec3 here) {
        if (!(level() instanceof ServerLevel server)) return null;
        int lockedId = getPersistentData().getInt(NBT_LOCK_ID);
        boolean radarAssigned = getPersistentData().getBoolean(NBT_RADAR_ASSIGNED);
        if (lockedId != 0) {
            Entity e = server.getEntity(lockedId);

            boolean inRange = radarAssigned || e == null
                    || e.distanceToSqr(here) < SEEKER_SCAN_RADIUS * SEEKER_SCAN_RADIUS;
            if (e == null || !e.isAlive() || !isValidTarget(e) || !inRange) {
                String reason = e == null ? "entity_gone"
                        : !e.isAlive() ? "dead"
                        : !isValidTarget(e) ? "invalid_type"
                        : "out_of_range";
                SeekerGuidanceLog.lockLost(this, lockedId, reason, here);
                getPersistentData().remove(NBT_LOCK_ID);
                getPersistentData().remove(NBT_LOCK_TICK);
                scheduleDetonate("lock_loss");
                return null;
            }
            return e;
        }

        if ((tickCount + getId()) % SEEKER_ACQUIRE_INTERVAL_TICKS != 0) return null;

        Frequency mine = getFrequency();
        // Entity ids locked by other seeker missiles on a matching frequency, so same-frequency
        // seekers spread across different targets.
        Set<Integer> friendlyClaims = new HashSet<>();
        for (AbstractOrdinanceProjectile other : ActiveOrdinanceRegistry.view(server)) {
            if (other == this) continue;
            if (!(other instanceof ModularMissileEntity mm)) continue;
            if (!mm.isSeeker() || !mine.matches(mm.getFrequency())) continue;
            int id = mm.getPersistentData().getInt(NBT_LOCK_ID);
            if (id != 0) friendlyClaims.add(id);
        }
        // The cube reaches 400 blocks each way. The squared-distance seed then limits picks to the
        // sphere inside it.
        AABB box = new AABB(here, here).inflate(SEEKER_SCAN_RADIUS);
        Entity best = null;
        double bestD2 = SEEKER_SCAN_RADIUS * SEEKER_SCAN_RADIUS;
        for (Entity e : server.getEntitiesOfClass(Entity.class, box, this::isValidTarget)) {
            if (friendlyClaims.contains(e.getId())) continue;
            double d2 = e.distanceToSqr(here);
            if (d2 < bestD2) { bestD2 = d2; best = e; }
        }
        if (best != null) {
            getPersistentData().putInt(NBT_LOCK_ID, best.getId());
            getPersistentData().putDouble(NBT_LOCK_TICK, getTime());
            getPersistentData().remove(NBT_BEST_DIST);
            getPersistentData().remove(NBT_BEST_DIST_TICK);
            SeekerGuidanceLog.lockAcquired(this, best, Math.sqrt(bestD2), (int) getTime());
            LOG.info("[Modular] LOCK acquired id={} type={} dist={} t={}",
                    best.getId(), best.getType().toShortString(),
                    String.format("%.1f", Math.sqrt(bestD2)), (int) getTime());
        }
        return best;
    }

    /**
     * Stall rule: the timer resets only when the missile gets at least
     * SEEKER_STALL_PROGRESS_BLOCKS closer than its best distance so far; the best distance and its
     * tick change together. Example: best is 50 at tick 100, then 46 at tick 150 (best stays 50 at
     * tick 100), then 45 at tick 200. That reads as a stall, because 45 is not below 44 and 100
     * ticks have passed.
     */
    private boolean checkSeekerStall(double currentDist) {
        CompoundTag d = getPersistentData();
        double bestDist = d.contains(NBT_BEST_DIST) ? d.getDouble(NBT_BEST_DIST) : Double.POSITIVE_INFINITY;
        // The first call, with no stored best, only records the current distance and tick.
        if (currentDist < bestDist - SEEKER_STALL_PROGRESS_BLOCKS || bestDist == Double.POSITIVE_INFINITY) {

            d.putDouble(NBT_BEST_DIST, currentDist);
            d.putDouble(NBT_BEST_DIST_TICK, getTime());
            return false;
        }

        double sinceBest = getTime() - d.getDouble(NBT_BEST_DIST_TICK);
        return sinceBest >= SEEKER_STALL_WINDOW_TICKS;
    }

    /**
     * Returns null on the client or with no lock. The entity is not checked for being alive or
     * valid here.
     */
    private Entity resolveLockedEntity() {
        if (!(level() instanceof ServerLevel server)) return null;
        int id = getPersistentData().getInt(NBT_LOCK_ID);
        return id != 0 ? server.getEntity(id) : null;
    }

    /**
     * Removes every other live projectile whose last-tick path came within SEEKER_KILL_RADIUS of
     * the epicentre, except the owner and same-frequency modular missiles. Each gets a small
     * effect explosion and has its acoustics cancelled. It iterates over a copy of the registry
     * view so discarding does not walk the live view.
     */
    private void sweepProximityKill(Vec3 epicenter) {
        if (!(level() instanceof ServerLevel server)) return;
        double rSq = SEEKER_KILL_RADIUS * SEEKER_KILL_RADIUS;
        Entity owner = getOwner();
        Frequency mine = getFrequency();

        java.util.List<AbstractOrdinanceProjectile> snapshot =
                new java.util.ArrayList<>(ActiveOrdinanceRegistry.view(server));
        int killed = 0;
        for (AbstractOrdinanceProjectile p : snapshot) {
            if (p == this) continue;
            if (p == owner) continue;
            if (!p.isAlive()) continue;

            if (p instanceof ModularMissileEntity mm && mine.matches(mm.getFrequency())) continue;
            if (closestApproachDistSq(epicenter, p) > rSq) continue;
            spawnInterceptKillFx(server, p);
            AcousticEmitter.cancel(server, p.getId());
            p.discard();
            killed++;
        }
        if (killed > 0) {
            LOG.info("[Modular] PROX KILL swept={} radius={}", killed, SEEKER_KILL_RADIUS);
        }
    }

    /**
     * Projects the point onto the entity's segment from its old to its current position, clamped
     * to the ends. For example, old (0,0,0), new (10,0,0) and point (4,3,0) give t = 0.4, closest
     * point (4,0,0) and 9 squared. A stationary entity uses its old position.
     */
    private static double closestApproachDistSq(Vec3 point, net.minecraft.world.entity.Entity target) {
        Vec3 a = new Vec3(target.xOld, target.yOld, target.zOld);
        Vec3 b = target.position();
        Vec3 ab = b.subtract(a);
        double abLenSq = ab.lengthSqr();
        if (abLenSq < 1.0e-8) {

            return point.distanceToSqr(a);
        }
        double t = clamp(point.subtract(a).dot(ab) / abLenSq, 0.0, 1.0);
        Vec3 closest = a.add(ab.scale(t));
        return point.distanceToSqr(closest);
    }

    /**
     * The explosion request has power 2.0 and turns off TNT interaction, shock, fragments, debris,
     * scorch, material reactions and layered sounds.
     */
    private static void spawnInterceptKillFx(ServerLevel server, AbstractOrdinanceProjectile target) {
        double tx = target.getX();
        double ty = target.getY();
        double tz = target.getZ();

        com.pelbeto.modularordinancelite.explosion.ExplosionRequest.builder(2.0f)
                .at(server, tx, ty, tz)
                .tntInteractionPower(0f)
                .cosmeticShockPower(0f)
                .fragmentCount(0)
                .debrisCount(0)
                .scorchRadius(0.0)
                .noMaterialReactions()
                .noLayeredSounds()
                .cause("intercept_kill")
                .detonate();
    }

    /**
     * Never targets itself, dead entities, its owner or other seeker modular missiles. Accepts any
     * other ordinance projectile, and otherwise only entity types in the missile-target tag.
     */
    private boolean isValidTarget(Entity e) {
        if (e == this) return false;
        if (!e.isAlive()) return false;
        if (e == getOwner()) return false;
        if (e instanceof ModularMissileEntity other && other.isSeeker()) return false;
        if (e instanceof com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile) {

            return true;
        }
        return e.getType().is(com.pelbeto.modularordinancelite.tags.ModEntityTags.MISSILE_TARGET);
    }

    /**
     * Spherical interpolation: rotates fromUnit toward toUnit by at most maxAngle radians. It
     * returns toUnit when already within range, and fromUnit unchanged when the two are nearly
     * opposite. For example, from (1,0,0) toward (0,1,0) with max 0.5 gives (cos 0.5, sin 0.5, 0)
     * ≈ (0.878, 0.479, 0).
     */
    private static Vec3 rotateTowards(Vec3 fromUnit, Vec3 toUnit, double maxAngle) {
        double cosA = clamp(fromUnit.dot(toUnit), -1.0, 1.0);
        double angle = Math.acos(cosA);
        if (angle <= maxAngle || angle < 1.0e-4) return toUnit;
        double sinA = Math.sin(angle);
        if (sinA < 1.0e-4) return fromUnit;
        double t = maxAngle / angle;
        double a = Math.sin((1.0 - t) * angle) / sinA;
        double b = Math.sin(t * angle) / sinA;
        return fromUnit.scale(a).add(toUnit.scale(b)).normalize();
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Yaw in degrees is atan2(z, x) minus 90, so velocity (0,0,1) gives yaw 0. When horizontal
     * speed is 0.05 or less, the last stored yaw is reused, and a stored 0 is treated as unset.
     * Pitch is the negative elevation angle, so straight up gives -90.
     */
    private void applyRotationFromVelocity(Vec3 m) {
        double horiz = Math.sqrt(m.x * m.x + m.z * m.z);
        if (horiz > 0.05) {
            float yaw = (float) (Math.atan2(m.z, m.x) * (180.0 / Math.PI)) - 90f;
            setYRot(yaw);
            getPersistentData().putFloat(NBT_LAST_YAW, yaw);
        } else {
            float cached = getPersistentData().getFloat(NBT_LAST_YAW);
            if (cached != 0) setYRot(cached);
        }

        double len = m.length();
        if (len > 0.01) {
            setXRot((float) (-Math.atan2(m.y, horiz) * (180.0 / Math.PI)));
        }
    }

    @Override
    protected void detonate(Level level, double x, double y, double z, Entity self, String cause) {
        // Nothing happens on the client. Power is floored at 1.0, and the stored warhead behaviour
        // does all the detonation work before the impact is logged.
        if (!(level instanceof ServerLevel server)) return;

        float power = Math.max(1.0f, getPersistentData().getFloat(NBT_BLAST_POWER));
        boolean bunker = getPersistentData().getBoolean(NBT_BUNKER);

        com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviour behaviour = resolveBehaviour();
        com.pelbeto.modularordinancelite.modular.warhead.DetonateContext ctx =
                new com.pelbeto.modularordinancelite.modular.warhead.DetonateContext(
                        server, this, self, x, y, z, power, bunker, cause);
        behaviour.onDetonate(ctx);

        logImpact(x, y, z, cause);
    }

    /**
     * Anti-radar impacts log with no locked entity. Missiles with a programmed target also log the
     * total miss distance, horizontal miss and height error.
     */
    private void logImpact(double x, double y, double z, String cause) {
        if (isSeeker()) {
            SeekerGuidanceLog.impact(this, x, y, z, cause, resolveLockedEntity(), lastGuidanceAim);
        }
        if (isAntiRadarSeeker()) {
            SeekerGuidanceLog.impact(this, x, y, z, cause, null, lastGuidanceAim);
        }
        if (getPersistentData().getBoolean(NBT_HAS_TGT)) {
            double tx = getPersistentData().getDouble(NBT_TGT_X);
            double ty = getPersistentData().getDouble(NBT_TGT_Y);
            double tz = getPersistentData().getDouble(NBT_TGT_Z);
            double dx = x - tx, dy = y - ty, dz = z - tz;
            double miss = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double missH = Math.sqrt(dx * dx + dz * dz);
            LOG.info("[Modular] IMPACT at ({},{},{}) target=({},{},{}) miss={}b (h={}b dy={}) fuelLeft={} t={} cause={}",
                    fmt(x), fmt(y), fmt(z), fmt(tx), fmt(ty), fmt(tz), fmt(miss), fmt(missH), fmt(dy),
                    fmt(currentFuel()), (int) getTime(), cause);
        } else {
            LOG.info("[Modular] IMPACT at ({},{},{}) no target programmed cause={}",
                    fmt(x), fmt(y), fmt(z), cause);
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server's locale.
     */
    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.1f", d);
    }

    /**
     * A missing or empty id, or one that does not parse as a resource location, uses the STANDARD
     * behaviour.
     */
    private com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviour resolveBehaviour() {
        String idStr = getPersistentData().getString(NBT_BEHAVIOUR_ID);
        if (idStr == null || idStr.isEmpty()) {
            return com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours
                    .get(com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours.STANDARD);
        }

        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(idStr);
        return com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours
                .get(id != null ? id : com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours.STANDARD);
    }
}
