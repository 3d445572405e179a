/*
 * Turns the missile assembly anchored at a thruster block into a read-only Snapshot for display. A
 * clicked position can first be mapped to its thruster with resolveThruster. inspect then scans
 * and validates the assembly and walks the stacked blocks to collect tank tiers and the warhead.
 * It rolls the tank stats into a dry mass and a capacity-weighted mass per fuel, and feeds those
 * numbers to the flight simulator. Nothing in the level is changed; every result goes into the
 * returned record.
 */
package com.pelbeto.modularordinancelite.client.tooltip;

import com.pelbeto.modularordinancelite.block.OrdinanceAntiRadarSeekerHeadBlock;
import com.pelbeto.modularordinancelite.block.OrdinanceIRSeekerHeadBlock;
import com.pelbeto.modularordinancelite.modular.assembly.Assembly;
import com.pelbeto.modularordinancelite.modular.assembly.AssemblyScanner;
import com.pelbeto.modularordinancelite.modular.assembly.AssemblyValidator;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.block.BasicWarheadBlock;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.block.SpecialWarheadBlock;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only inspector that walks a built missile's assembly and produces a
 * player-friendly snapshot of its parts and simulated flight stats.
 */
public final class MissileInspector {

    private MissileInspector() {
    }

    /**
     * Aggregate stats for a built missile.
     */
    public record Snapshot(
            BlockPos thrusterPos,
            List<String> partLabels,
            ThrusterTier thruster,
            List<TankTier> tanks,
            WarheadKind warheadKind,
            String warheadLabel,
            float warheadMass,
            float warheadBlast,
            FlightSimulator.FlightProfile profile,
            FlightSimulator.RangeEstimate range,
            AssemblyValidator.Result validation,
            boolean canLaunch) {
        /**
         * Counts tank entries, one per tank block found in the stack, so two tanks of the same
         * tier count twice.
         */
        public int tankCount() {
            return tanks.size();
        }

        /**
         * Mirrors the validator result only. Launch readiness, which also needs enough thrust and
         * some fuel, is held in canLaunch.
         */
        public boolean valid() {
            return validation.ok();
        }
    }

    /**
     * What kind of warhead occupies the top of the stack.
     */
    public enum WarheadKind {
        TIERED,
        SPECIAL,
        SEEKER,
        ANTI_RADAR,
        /**
         * Stays the kind when the walk finds no recognized warhead or seeker block. The snapshot
         * then carries the label "-" and zero mass and blast.
         */
        NONE
    }

    /**
     * Resolve the thruster block for {@code hitPos}. Delegates to
     * {@link AssemblyScanner#resolveThrusterPos}.
     *
     * @return thruster pos if one is found for {@code hitPos}, else null.
     */
    @Nullable
    public static BlockPos resolveThruster(Level level, BlockPos hitPos) {
        return AssemblyScanner.resolveThrusterPos(level, hitPos);
    }

    /**
     * Snapshot the assembly anchored at {@code thrusterPos}. Returns null if the
     * block at that position isn't a thruster.
     */
    @Nullable
    public static Snapshot inspect(Level level, BlockPos thrusterPos) {
        BlockState thrusterState = level.getBlockState(thrusterPos);
        // Any other block yields null instead of a snapshot, so the getValue on TIER below is only
        // reached for a thruster state.
        if (!(thrusterState.getBlock() instanceof IronThrusterBlock)) {
            return null;
        }

        Assembly asm = AssemblyScanner.scan(level, thrusterPos, thrusterState);
        // The validation outcome does not stop the part walk: an invalid missile still gets a full
        // snapshot, with canLaunch false.
        AssemblyValidator.Result validation = AssemblyValidator.validate(level, asm,
                thrusterPos, thrusterState);

        ThrusterTier thruster = thrusterState.getValue(IronThrusterBlock.TIER);
        List<TankTier> tanks = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        labels.add(thruster.label + " thruster");

        WarheadKind kind = WarheadKind.NONE;
        String warheadLabel = "-";
        float warheadMass = 0f;
        float warheadBlast = 0f;

        int size = asm.stackSize();
        // Starts at index 1, skipping the first stack entry, since the thruster label is already
        // in place. Blocks of other types are passed over without a label. If the stack holds more
        // than one warhead or seeker, each one gets a label, but the last one in stack order sets
        // kind, mass and blast.
        for (int i = 1; i < size; i++) {
            BlockPos p = asm.stack().get(i);
            BlockState s = level.getBlockState(p);
            Block b = s.getBlock();

            if (b instanceof IronTankBlock) {
                TankTier tk = s.getValue(IronTankBlock.TIER);
                tanks.add(tk);
                labels.add(tk.label + " tank");
            } else if (b instanceof BasicWarheadBlock wh) {
                WarheadTier wt = wh.getTier();
                kind = WarheadKind.TIERED;
                warheadLabel = wt.label + " warhead";
                warheadMass = wt.mass;
                warheadBlast = wt.blastPower;
                labels.add(warheadLabel);
            } else if (b instanceof SpecialWarheadBlock sw) {
                kind = WarheadKind.SPECIAL;
                warheadLabel = sw.getLabel() + " warhead";
                warheadMass = sw.getMass();
                warheadBlast = sw.getBlastPower();
                labels.add(warheadLabel);
            } else if (b instanceof OrdinanceIRSeekerHeadBlock) {
                kind = WarheadKind.SEEKER;
                warheadLabel = "IR seeker";
                // Seeker heads use fixed mass and blast values set here rather than values read
                // from the block.
                warheadMass = 20f;
                warheadBlast = 4f;
                labels.add(warheadLabel);
            } else if (b instanceof OrdinanceAntiRadarSeekerHeadBlock) {
                kind = WarheadKind.ANTI_RADAR;
                warheadLabel = "Anti-radar seeker";
                warheadMass = 20f;
                warheadBlast = 7f;
                labels.add(warheadLabel);
            }
        }

        // Roll up tank stats; mass per fuel is weighted by each tank's capacity
        int totalFuel = 0;
        float totalEmptyMass = 0f;
        float weightedMassPerFuelNum = 0f;
        // Example: a tank with capacity 100 and mass per fuel 0.5 plus one with capacity 300 and
        // 1.0 gives (50 + 300) / 400 = 0.875 per unit of fuel.
        for (TankTier tk : tanks) {
            int cap = tk.fuelCapacity();
            totalFuel += cap;
            totalEmptyMass += tk.emptyMass();
            weightedMassPerFuelNum += tk.massPerFuel() * cap;
        }
        // With no tanks the total fuel is zero, so the division is skipped and mass per fuel falls
        // back to 0.
        float massPerFuel = totalFuel > 0 ? weightedMassPerFuelNum / totalFuel : 0f;
        // Dry mass is everything but fuel: the thruster's own mass, every tank's empty mass and
        // the warhead mass, which is 0 when no warhead was found.
        float dryMass = thruster.dryMass() + totalEmptyMass + warheadMass;

        // The 0.12 initial TWR required for canLaunch below matches MIN_LIFT_G in PartTooltipText
        // (0.12 / 0.05 = 2.4x gravity).
        FlightSimulator.FlightProfile profile = FlightSimulator.simulate(
                thruster.thrust(), thruster.burnRate(), dryMass, massPerFuel, totalFuel);
        // Takes the same mass and fuel inputs as the profile plus the thruster's gimbal rate, so
        // both estimates describe the same missile.
        FlightSimulator.RangeEstimate range = FlightSimulator.estimateRange(
                thruster.thrust(), thruster.burnRate(), dryMass, massPerFuel, totalFuel,
                thruster.gimbalRadPerTick());

        // Launch readiness: a valid assembly, an initial TWR of at least 0.12
        // and some fuel. A warhead is not required.
        boolean canLaunch = validation.ok()
                && profile.initialTwr() >= PartStats.MIN_TWR_TO_LAUNCH
                && totalFuel > 0;

        return new Snapshot(thrusterPos, labels, thruster, tanks,
                kind, warheadLabel, warheadMass, warheadBlast,
                profile, range, validation, canLaunch);
    }
}
