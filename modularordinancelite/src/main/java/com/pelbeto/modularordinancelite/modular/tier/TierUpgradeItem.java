/*
 * An item that upgrades a thruster or tank block to one tier and explains that tier in its
 * tooltip. The kind decides which tier enum the stored ordinal indexes: NOZZLE reads ThrusterTier
 * and FUEL_CORE reads TankTier. Both tooltip paths compare two flight profiles from
 * ReferenceBuild, a baseline and a candidate with this tier swapped in. appendHoverText adds the
 * text lines and getTooltipImage adds the chart. Both build their profiles afresh on each call.
 */
package com.pelbeto.modularordinancelite.modular.tier;

import com.pelbeto.modularordinancelite.client.tooltip.FlightProfileTooltip;
import com.pelbeto.modularordinancelite.client.tooltip.PartTooltipText;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;
import com.pelbeto.modularordinancelite.modular.telemetry.ReferenceBuild;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Upgrade item of one kind (NOZZLE / FUEL_CORE) at a given tier.
 */
public class TierUpgradeItem extends Item {

    /** Accent colours for the flight profile tooltip. */
    private static final int COLOR_NOZZLE = 0xFFFFAA44;
    private static final int COLOR_FUEL_CORE = 0xFF55D7FF;

    private final UpgradeKind kind;
    /**
     * Index into ThrusterTier or TankTier, chosen by kind. The constructor does not range-check
     * it, so an ordinal at or past the enum's size only throws ArrayIndexOutOfBoundsException when
     * a tier accessor is called.
     */
    private final int tierOrdinal;

    public TierUpgradeItem(UpgradeKind kind, int tierOrdinal, Properties props) {
        super(props);
        this.kind = kind;
        this.tierOrdinal = tierOrdinal;
    }

    public UpgradeKind kind() {
        return kind;
    }

    /**
     * Meaningful for NOZZLE items only; on a FUEL_CORE item it returns whichever thruster tier
     * shares the ordinal, or throws if there is none.
     */
    public ThrusterTier thrusterTier() {
        return ThrusterTier.values()[tierOrdinal];
    }

    public TankTier tankTier() {
        return TankTier.values()[tierOrdinal];
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        if (kind == UpgradeKind.NOZZLE) {
            ThrusterTier tt = thrusterTier();
            // Converts the per-tick burn rate to a per-second figure at 20 ticks per second, e.g.
            // 0.05 per tick is shown as "1.0 /s".
            float fuelPerSec = tt.burnRate() * 20f;
            // For example, 0.01 rad per tick is about 0.573° per tick, and times 20 gives 11.46,
            // shown as "11°/s" after %.0f rounding.
            float turnDegPerSec = (float) (Math.toDegrees(tt.gimbalRadPerTick()) * 20.0);

            PartTooltipText.summaryHeadline(tooltip, "Right-click a thruster block to apply");
            tooltip.add(stat("Engine power", String.format(Locale.ROOT, "%.1f", tt.thrust()), "(higher = more push)"));
            tooltip.add(stat("Fuel use", String.format(Locale.ROOT, "%.1f /s", fuelPerSec), "(lower = longer burn)"));
            tooltip.add(stat("Engine weight", String.format(Locale.ROOT, "%.0f", tt.dryMass()), null));
            tooltip.add(stat("Turn rate", String.format(Locale.ROOT, "%.0f°/s", turnDegPerSec), "(sharper missile tracking)"));

            // This is the same baseline and candidate pair that getTooltipImage charts, here
            // rendered as text by PartTooltipText.
            FlightSimulator.FlightProfile baseline = ReferenceBuild.baselineProfile();
            FlightSimulator.FlightProfile cand = ReferenceBuild.withThruster(tt);
            PartTooltipText.derivedBlockOnCopperRocket(tooltip, baseline, cand);
        } else if (kind == UpgradeKind.FUEL_CORE) {
            TankTier tk = tankTier();
            int cap = tk.fuelCapacity();
            // Mass of a full load, e.g. 100 units at 0.2 per unit gives 20.0.
            float fuelWeight = cap * tk.massPerFuel();

            PartTooltipText.summaryHeadline(tooltip, "Right-click a tank block to apply");
            tooltip.add(stat("Fuel capacity", cap + " units", "(more = longer burn)"));
            tooltip.add(stat("Empty weight", String.format(Locale.ROOT, "%.0f", tk.emptyMass()), null));
            tooltip.add(stat("Full fuel weight", String.format(Locale.ROOT, "%.1f", fuelWeight), "(adds when launching)"));
            // Fixed text; it is not read from TankTier.
            tooltip.add(stat("Stack up to", "5 tanks per missile", null));

            FlightSimulator.FlightProfile baseline = ReferenceBuild.baselineProfile();
            FlightSimulator.FlightProfile cand = ReferenceBuild.withTank(tk);
            PartTooltipText.derivedBlockOnCopperRocket(tooltip, baseline, cand);
        }
    }

    /** Builds a single tooltip line: gray label, green value, dark-gray hint. */
    private static Component stat(String label, String value, String hint) {
        MutableComponent c = Component.literal(label + ": ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(ChatFormatting.GREEN));
        // A null or empty hint leaves just the label and value; otherwise two spaces set the hint
        // apart.
        if (hint != null && !hint.isEmpty()) {
            c.append(Component.literal("  " + hint).withStyle(ChatFormatting.DARK_GRAY));
        }
        return c;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // The branches match appendHoverText; the accent colour and the tier label tell the nozzle
        // chart from the fuel core chart.
        if (kind == UpgradeKind.NOZZLE) {
            FlightSimulator.FlightProfile baseline = ReferenceBuild.baselineProfile();
            FlightSimulator.FlightProfile cand = ReferenceBuild.withThruster(thrusterTier());
            return Optional.of(new FlightProfileTooltip(baseline, cand, COLOR_NOZZLE, thrusterTier().label));
        }
        if (kind == UpgradeKind.FUEL_CORE) {
            FlightSimulator.FlightProfile baseline = ReferenceBuild.baselineProfile();
            FlightSimulator.FlightProfile cand = ReferenceBuild.withTank(tankTier());
            return Optional.of(new FlightProfileTooltip(baseline, cand, COLOR_FUEL_CORE, tankTier().label));
        }
        // Reached only when kind matches neither constant, which here means a null kind;
        // appendHoverText then adds no lines either.
        return Optional.empty();
    }
}
