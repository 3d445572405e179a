package com.pelbeto.modularordinancelite.modular.assembly;

import com.pelbeto.modularordinancelite.acoustic.AcousticEmitter;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.block.MissilePartBlock;
import com.pelbeto.modularordinancelite.entity.RadarLockBus;
import com.pelbeto.modularordinancelite.event.MissileLaunchEvent;
import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.block.BasicWarheadBlock;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.block.SpecialWarheadBlock;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.modular.tier.MissileStats;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Central dispatch for the modular missile pipeline. Launches the missile when it
 * has fuel, or detonates it on the pad when fuel is zero. Posts a
 * {@link MissileLaunchEvent} and uses a 5-tick per-pad cooldown so repeated
 * trigger calls in quick succession don't launch twice.
 */
public final class AssemblyTrigger {
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Cooldown window in game ticks. A pad that has just launched ignores further triggers until
     * this many ticks have passed.
     */
    private static final int LAUNCH_COOLDOWN_TICKS = 5;
    /**
     * Static, so one map is shared by every level on the server. Keys include the dimension, so
     * the same coordinates in two dimensions never block each other.
     */
    private static final Map<PadKey, Long> LAUNCH_COOLDOWNS = new HashMap<>();
    /**
     * Position is held in BlockPos.asLong packed form, so equal coordinates give equal keys.
     */
    private record PadKey(ResourceKey<Level> dim, long pos) {}

    /**
     * True while the pad at pos is still inside its cooldown window. Only stampLaunch records a
     * launch; this method never adds entries.
     */
    private static boolean onCooldown(ServerLevel level, BlockPos pos) {
        PadKey key = new PadKey(level.dimension(), pos.asLong());
        long now = level.getGameTime();
        Long last = LAUNCH_COOLDOWNS.get(key);
        // Example: stamped at tick 100, a trigger at 104 is blocked (4 < 5) and one at 105 goes
        // through.
        if (last != null && now - last < LAUNCH_COOLDOWN_TICKS) return true;
        // Removes entries older than 20 ticks so the map doesn't keep every pad ever fired. The
        // purge runs only on calls that are not blocked.
        LAUNCH_COOLDOWNS.values().removeIf(t -> now - t > LAUNCH_COOLDOWN_TICKS * 4L);
        return false;
    }

    /**
     * Records the launch tick for this pad. Only the fuelled launch path calls it; aborts, fizzles
     * and dry ignition leave the pad's cooldown unchanged.
     */
    private static void stampLaunch(ServerLevel level, BlockPos pos) {
        LAUNCH_COOLDOWNS.put(new PadKey(level.dimension(), pos.asLong()), level.getGameTime());
    }

    private AssemblyTrigger() {}

    @Nullable
    public static MissileStats tryComputeStats(ServerLevel server, BlockPos thrusterPos, BlockState thrusterState) {
        Assembly assembly = AssemblyScanner.scan(server, thrusterPos, thrusterState);
        AssemblyValidator.Result result =
            AssemblyValidator.validate(server, assembly, thrusterPos, thrusterState);
        if (!result.ok()) return null;
        return computeStats(server, assembly);
    }

    public static void trigger(Level level, BlockPos thrusterPos, BlockState thrusterState) {
        triggerWithLock(level, thrusterPos, thrusterState, null);
    }

    /**
     * Several neighbours of the programmer can resolve to the same thruster. The set makes sure
     * each thruster is triggered at most once per call.
     */
    public static void triggerTouchingAssemblies(ServerLevel level, BlockPos programmerPos) {
        java.util.HashSet<BlockPos> triggered = new java.util.HashSet<>();
        for (Direction d : Direction.values()) {
            BlockPos thrusterPos = AssemblyScanner.resolveThrusterPos(level, programmerPos.relative(d));
            if (thrusterPos == null) continue;
            if (triggered.add(thrusterPos)) {
                trigger(level, thrusterPos, level.getBlockState(thrusterPos));
            }
        }
    }

    public static void triggerWithLock(Level level, BlockPos thrusterPos, BlockState thrusterState, @Nullable Entity radarLock) {
        // Launching only happens on the server. The instanceof check below also gives the
        // ServerLevel that the scanner, cooldown and spawn need.
        if (level.isClientSide) return;
        if (!(level instanceof ServerLevel server)) return;
        // Checked before scanning, so repeated triggers on a cooling pad cost no block lookups.
        if (onCooldown(server, thrusterPos)) return;

        Assembly assembly = AssemblyScanner.scan(server, thrusterPos, thrusterState);
        AssemblyValidator.Result result =
            AssemblyValidator.validate(server, assembly, thrusterPos, thrusterState);

        // Every failed validation returns here without changing the world. Nothing is consumed and
        // no cooldown is set.
        if (!result.ok()) {
            // A lone block without a warhead is the normal idle state; don't spam
            // the log about it.
            if (!(result == AssemblyValidator.Result.FRONT_NOT_WARHEAD && assembly.stackSize() <= 1)
                    && result != AssemblyValidator.Result.EMPTY) {
                LOG.info("[Modular] ABORT: {} (stack={})", result, assembly.stackSize());
            }
            return;
        }

        MissileStats stats = computeStats(server, assembly);

        // Checked before fuel, so a stack that can't reach the minimum TWR fizzles and stays in
        // place even when it has no fuel.
        if (stats.initialTwr() < PartStats.MIN_TWR_TO_LAUNCH) {
            LOG.info("[Modular] FIZZLE: TWR={} < {} | {}",
                String.format("%.2f", stats.initialTwr()),
                PartStats.MIN_TWR_TO_LAUNCH,
                stats.summary());
            return;
        }

        // Fuel comes from the summed tank capacity. Zero or less means the stack is spent on the
        // pad rather than spawned.
        if (stats.totalFuel() <= 0) {
            // Dry ignition on the pad — no propellant for the thruster to burn,
            // so the missile detonates on the pad instead of launching.
            LOG.info("[Modular] DRY IGNITION: no fuel, detonating on pad | {}", stats.summary());
            // Blocks are cleared and the sound plays now. The blast itself is queued and happens
            // two ticks later.
            consume(server, assembly);
            launchSfx(server, thrusterPos, thrusterState, stats);
            detonateOnPad(server, thrusterPos, stats);
            return;
        }

        // Both lookups need the stack blocks in place, so they must run before consume().
        double[] programmedTarget = findProgrammerTarget(server, assembly);
        Frequency programmedFreq = findProgrammerFrequency(server, assembly);
        // Snapshot the live block states now so the client renderer has
        // something to draw during the in-flight phase. Once we consume()
        // below, the world blocks are AIR and we can't query them again.
        java.util.List<BlockState> assemblyStates = new java.util.ArrayList<>(assembly.stackSize());
        for (BlockPos p : assembly.stack()) {
            assemblyStates.add(server.getBlockState(p));
        }
        // Probe for a VLS cell before consume() clears the stack.
        VlsCellScan.ScanOutcome vlsScan = VlsCellScan.scan(server, assembly, thrusterState);
        VlsCellScan.Result vlsCell = vlsScan.cell();

        consume(server, assembly);
        launchPadFx(server, thrusterPos, thrusterState);
        spawnMissile(server, thrusterPos, thrusterState, assembly, stats,
            programmedTarget, programmedFreq, radarLock, assemblyStates, vlsCell, vlsScan.summary());
        // Stamped only after the entity is spawned. A trigger that fails anywhere above leaves the
        // pad ready to fire again.
        stampLaunch(server, thrusterPos);
    }

    private static MissileStats computeStats(ServerLevel server, Assembly assembly) {
        // Stack layout, relied on throughout: index 0 is the thruster, 1..n-2 are tanks, n-1 is
        // the nose. This only holds for stacks that passed AssemblyValidator.
        BlockState thrusterState = server.getBlockState(assembly.stack().get(0));
        ThrusterTier thrusterTier = thrusterState.getValue(IronThrusterBlock.TIER);

        List<TankTier> tankTiers = new ArrayList<>();
        // Example: a stack of 4 reads tank tiers from indices 1 and 2.
        for (int i = 1; i < assembly.stackSize() - 1; i++) {
            tankTiers.add(server.getBlockState(assembly.stack().get(i)).getValue(IronTankBlock.TIER));
        }
        MissileStats.TankAggregate tankAgg = new MissileStats.TankAggregate(tankTiers);
        int totalFuel = tankAgg.totalCapacity;

        Block noseBlock = server.getBlockState(assembly.stack().get(assembly.stackSize() - 1)).getBlock();
        // Seeker and special heads aren't basic warheads — check them first so the
        // BasicWarheadBlock cast below only sees basic warheads.
        if (noseBlock instanceof com.pelbeto.modularordinancelite.block.OrdinanceAntiRadarSeekerHeadBlock) {
            return MissileStats.forAntiRadarSeeker(thrusterTier, tankAgg, totalFuel);
        }
        if (noseBlock instanceof com.pelbeto.modularordinancelite.block.OrdinanceIRSeekerHeadBlock) {
            return MissileStats.forSeeker(thrusterTier, tankAgg, totalFuel);
        }
        if (noseBlock instanceof SpecialWarheadBlock special) {
            return MissileStats.forSpecial(thrusterTier, tankAgg,
                special.getBehaviourId(), special.getMass(), special.getBlastPower(),
                special.getLabel() + "WH", totalFuel);
        }
        // This cast holds because isWarheadBlock accepts only the four nose types and the three
        // branches above handle the other three. Adding a new warhead type to the validator needs
        // a branch here too.
        WarheadTier warheadTier = ((BasicWarheadBlock) noseBlock).getTier();
        return MissileStats.forWarhead(thrusterTier, tankAgg, warheadTier, totalFuel);
    }

    private static void spawnMissile(ServerLevel level, BlockPos thrusterPos,
                                     BlockState thrusterState, Assembly assembly, MissileStats stats,
                                     double[] programmedTarget, @Nullable Frequency programmedFreq,
                                     @Nullable Entity radarLock,
                                     List<BlockState> assemblyStates,
                                     @Nullable VlsCellScan.Result vlsCell,
                                     String vlsSummary) {
        Direction forward = MissilePartBlock.effectiveFacing(thrusterState);
        // The missile spawns at the nose block. Example: a stack of 4 on an UP thruster spawns 3
        // blocks above the thruster, at the centre of that block.
        BlockPos spawnBlock = thrusterPos.relative(forward, assembly.stackSize() - 1);
        double ox = spawnBlock.getX() + 0.5;
        double oy = spawnBlock.getY() + 0.5;
        double oz = spawnBlock.getZ() + 0.5;

        ModularMissileEntity missile = new ModularMissileEntity(level);
        missile.moveTo(ox, oy, oz, yawFromFacing(forward), pitchFromForward(forward));
        missile.initFromStats(stats);
        // Tag wall-mounted launches so the entity knows it left a wall.
        missile.initWallLaunch(thrusterState.getValue(MissilePartBlock.FACE)
            == net.minecraft.world.level.block.state.properties.AttachFace.WALL);
        // Snapshot the assembly's block states so the client can render the
        // in-flight missile with its stacked pieces.
        missile.initAssembly(assemblyStates);
        // Hand the programmer's aim to the entity.
        if (programmedTarget != null) {
            missile.initTarget(programmedTarget[0], programmedTarget[1], programmedTarget[2]);
        }
        // Called even when no frequency is set, so the entity receives null explicitly.
        missile.initFrequency(programmedFreq);
        // VLS launch: pass the cell's mouth and axis along with the stack length.
        if (vlsCell != null) {
            missile.initVlsLaunch(vlsCell.mouth(), vlsCell.axis(), assembly.stackSize());
        }
        // Lock-on source precedence: explicit radarLock param, then the radar lock
        // bus — the bus is only consulted for seekers with a programmed frequency.
        Entity effectiveLock = radarLock;
        String lockSource = "none";
        RadarLockBus.Entry busEntry = null;
        // A non-seeker with a direct lock still reports "direct" as its source but never receives
        // the lock, because of the seeker check below.
        if (effectiveLock == null && stats.isSeeker() && programmedFreq != null) {
            busEntry = RadarLockBus.findNearestMatching(level, thrusterPos, programmedFreq);
            if (busEntry != null) {
                effectiveLock = level.getEntity(busEntry.threatEntityId);
                lockSource = "lockbus";
            }
        } else if (effectiveLock != null) {
            lockSource = "direct";
        }
        if (effectiveLock != null && stats.isSeeker()) {
            missile.initSeekerLock(effectiveLock);
        }
        missile.setBaseDamage(5.0);
        missile.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Ignition speed never drops below MIN_SPEED.
        float ignitionSpeed = Math.max(PartStats.MIN_SPEED, PartStats.LAUNCH_INITIAL_SPEED);
        // Loft only applies when the programmer has no explicit aim set and the
        // missile points straight up.
        boolean wantsLoft = programmedTarget == null && forward == Direction.UP;
        double shootX, shootY, shootZ;
        if (wantsLoft) {
            // Loft angle 80°: near-vertical with a small horizontal component
            // toward the thruster's horizontal facing.
            Direction horizontalFacing = thrusterState.getValue(MissilePartBlock.FACING);
            final double loftDeg = 80.0;
            double rad = Math.toRadians(loftDeg);
            // With an 80° loft the horizontal step is scaled by cos 80° ≈ 0.174 and shootY is sin
            // 80° ≈ 0.985. For a NORTH facing that gives about (0, 0.985, -0.174), a unit vector.
            shootX = horizontalFacing.getStepX() * Math.cos(rad);
            shootZ = horizontalFacing.getStepZ() * Math.cos(rad);
            shootY = Math.sin(rad);
        } else {
            shootX = forward.getStepX();
            shootY = forward.getStepY();
            shootZ = forward.getStepZ();
        }
        // Inaccuracy 0, so the missile leaves exactly along the computed direction.
        missile.shoot(shootX, shootY, shootZ, ignitionSpeed, 0.0F);
        level.addFreshEntity(missile);

        com.pelbeto.modularordinancelite.debug.MissileLaunchLog.log(
            thrusterPos,
            missile,
            stats,
            assemblyStates,
            forward,
            programmedTarget,
            programmedFreq,
            lockSource,
            effectiveLock,
            programmedTarget == null,
            vlsSummary
        );

        if (stats.isSeeker() && com.pelbeto.modularordinancelite.debug.SeekerGuidanceLog.enabled()) {
            Entity threat = effectiveLock;
            net.minecraft.world.phys.Vec3 threatPos = threat != null ? threat.position() : net.minecraft.world.phys.Vec3.ZERO;
            net.minecraft.world.phys.Vec3 threatVel = threat != null ? threat.getDeltaMovement() : net.minecraft.world.phys.Vec3.ZERO;
            com.pelbeto.modularordinancelite.debug.SeekerGuidanceLog.launch(missile, thrusterPos, lockSource,
                threat != null ? threat.getId() : 0, threatPos, threatVel, missile.getDeltaMovement());
        }

        // Posted after the entity has been added to the level, so listeners see a live missile.
        NeoForge.EVENT_BUS.post(new MissileLaunchEvent(level, thrusterPos, missile, stats));
    }

    /** Target of a Missile Programmer adjacent to the assembly, as
     *  {@code {x, y, z}}, or null if there is none. */
    @Nullable
    private static double[] findProgrammerTarget(ServerLevel level, Assembly assembly) {
        com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity prog
            = findAdjacentProgrammer(level, assembly);
        if (prog != null && prog.hasTarget()) {
            return new double[]{ prog.targetX(), prog.targetY(), prog.targetZ() };
        }
        return null;
    }

    /** Locate any programmer orthogonally adjacent to the launch stack. */
    @Nullable
    private static com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity findAdjacentProgrammer(
        ServerLevel level, Assembly assembly) {
        // Adjacent stack blocks share neighbours. The set skips positions that have already been
        // checked.
        java.util.HashSet<BlockPos> seen = new java.util.HashSet<>();
        for (BlockPos stackPos : assembly.stack()) {
            for (Direction d : Direction.values()) {
                BlockPos np = stackPos.relative(d);
                if (!seen.add(np)) continue;
                if (level.getBlockEntity(np) instanceof
                    com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity prog) {
                    // Returns the first programmer found, scanning from the thruster toward the
                    // nose and in Direction order. Only one programmer is ever used.
                    return prog;
                }
            }
        }
        return null;
    }

    /** Read the adjacent programmer's frequency. Returns {@code null} if there is
     *  no programmer or it has no frequency set. */
    @Nullable
    private static Frequency findProgrammerFrequency(ServerLevel level, Assembly assembly) {
        com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity prog
            = findAdjacentProgrammer(level, assembly);
        if (prog == null) return null;
        Frequency freq = prog.frequency();
        // An unset frequency is reported as null, so callers only need a null check.
        return freq.isSet() ? freq : null;
    }

    /**
     * Flash burst at the thruster's exhaust side for a launch with fuel.
     */
    private static void launchPadFx(ServerLevel level, BlockPos thrusterPos, BlockState thrusterState) {
        // Particles emit OPPOSITE the missile's travel axis (exhaust side).
        Direction exhaust = MissilePartBlock.effectiveFacing(thrusterState).getOpposite();
        // An offset of 0.5 along the exhaust axis puts the flash on the thruster's rear face.
        // Example: a thruster facing UP at y=64 flashes at y=64.0.
        double x = thrusterPos.getX() + 0.5 + exhaust.getStepX() * 0.5;
        double y = thrusterPos.getY() + 0.5 + exhaust.getStepY() * 0.5;
        double z = thrusterPos.getZ() + 0.5 + exhaust.getStepZ() * 0.5;
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.FLASH,
            x, y, z, 2, 1.0, 1.0, 1.0, 1.0);
    }

    /**
     * Dry-fire pad detonation, queued two ticks after the consume + launch SFX.
     * The blast uses the missile's blast power, but never less than 1.
     */
    private static void detonateOnPad(ServerLevel level, BlockPos thrusterPos, MissileStats stats) {
        // When this runs, consume() has already turned the stack to air, so the blast sees an
        // empty pad. Only positions and stats are captured, not block states.
        com.pelbeto.modularordinancelite.ModularOrdinanceLite.queueServerWork(2, () -> {
            double x = thrusterPos.getX() + 0.5;
            double y = thrusterPos.getY() + 0.5;
            double z = thrusterPos.getZ() + 0.5;
            // Example: a blast power of 0.4 is raised to 1.0, so even a weak warhead leaves a
            // visible blast.
            float power = Math.max(1.0F, stats.blastPower());
            com.pelbeto.modularordinancelite.explosion.ExplosionRequest.builder(power)
                .at(level, x, y, z)
                .cause("pad_dryfire")
                .detonate();
        });
    }

    /** Yaw in degrees that makes an entity face the given horizontal direction.
     *  Vanilla's convention: yaw=0 → +Z, yaw=90 → -X, yaw=180 → -Z, yaw=270 → +X. */
    private static float yawFromFacing(Direction forward) {
        return switch (forward) {
            case NORTH -> 180f;
            case SOUTH -> 0f;
            case WEST  -> 90f;
            case EAST  -> 270f;
            default    -> 0f; // vertical launches
        };
    }

    /** Pitch in degrees for the entity's nose. Pitch is NEGATIVE when nose-up
     *  (this is the famously backwards vanilla convention). Horizontal flight
     *  uses pitch=0. */
    private static float pitchFromForward(Direction forward) {
        return switch (forward) {
            case UP   -> -90f;
            case DOWN ->  90f;
            default   -> 0f;
        };
    }

    private static void consume(ServerLevel level, Assembly assembly) {
        BlockState air = Blocks.AIR.defaultBlockState();
        com.pelbeto.modularordinancelite.modular.assembly.AssemblyConsume.runSilently(() -> {
            // Flag 3 notifies neighbours and sends the change to clients, so the cleared stack
            // shows up at once.
            for (BlockPos p : assembly.stack()) level.setBlock(p, air, 3);
        });
    }

    private static void launchSfx(ServerLevel level, BlockPos pos, BlockState thrusterState, MissileStats stats) {
        // Loudness scales with the thruster tier. The profile depends only on whether the thruster
        // is wall-mounted.
        float intensity = AcousticProfile.launchIntensity(stats.thrusterTier());
        AcousticEmitter.impulse(level, launchProfileFor(thrusterState),
            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, intensity);
    }

    /**
     * Profile picker for the launch cue. Thrusters mounted on a wall
     * ({@link net.minecraft.world.level.block.state.properties.AttachFace#WALL})
     * use {@link AcousticProfile#LAUNCH_WALL}; all others use
     * {@link AcousticProfile#LAUNCH}.
     */
    private static AcousticProfile launchProfileFor(BlockState thrusterState) {
        return thrusterState.getValue(com.pelbeto.modularordinancelite.block.MissilePartBlock.FACE)
            == net.minecraft.world.level.block.state.properties.AttachFace.WALL
            ? AcousticProfile.LAUNCH_WALL
            : AcousticProfile.LAUNCH;
    }
}
