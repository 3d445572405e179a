/*
 * Checks item hover lines through the tooltip helper: the full text of a warhead's tooltip,
 * selected lines of an upgrade nozzle and a fuel core, and the flight-profile chart data that each
 * card exposes as its tooltip image.
 */
package com.pelbeto.modularordinancelite.item;

import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.client.tooltip.FlightProfileTooltip;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 16: hover lines of a warhead item and of upgrade cards, and the cards' flight-profile chart data. */
class ItemTooltipsTest {
    @Test
    void warheadAndUpgradeCardTooltips() {
        TestHost.start();
        ItemStack warhead = new ItemStack(ModItems.NETHERITE_WARHEAD.get());
        // The whole list is compared in order, so any change to the wording, spacing or order of a
        // line fails here.
        assertEquals(List.of("Netherite Warhead", "Weight: 50  (heavier = harder to lift)",
                "Blast power: 10.0  ~2.5x TNT", "  Bunker buster: yes (delayed fuse, carves deeper)",
                "Recommended build", "  Minimum to lift: Iron thruster + 1× Copper tank",
                "  For good range: Iron thruster + 1× Steel tank"), tooltip(warhead));
        // A warhead has no tooltip image; only upgrade cards carry a flight-profile chart.
        assertTrue(warhead.getItem().getTooltipImage(warhead).isEmpty());

        ItemStack nozzle = new ItemStack(ModItems.NOZZLES[3].get());
        List<String> lines = tooltip(nozzle);
        // Index 1 is the line right after the name; index 6 is the lift line, whose bracket shows
        // the change from the part it compares against.
        assertEquals("Engine power: 42.0  (higher = more push)", lines.get(1));
        assertEquals("  Lift power: 9.9x gravity (+6.9x)", lines.get(6));
        FlightProfileTooltip chart = (FlightProfileTooltip) nozzle.getItem().getTooltipImage(nozzle).orElseThrow();
        assertEquals("Netherite", chart.partLabel());
        // The chart holds both the baseline and the candidate, here thrust 9 against the card's
        // 42, matching the engine power line.
        assertEquals(9f, chart.baseline().thrust());
        assertEquals(42f, chart.candidate().thrust());

        ItemStack core = new ItemStack(ModItems.FUEL_CORES[3].get());
        // The fuel core's tooltip warns that it cannot launch on the Copper part, giving the lift
        // ratio it needs.
        assertTrue(tooltip(core).contains("  Won't launch on Copper (needs 2.4x gravity)"));
        chart = (FlightProfileTooltip) core.getItem().getTooltipImage(core).orElseThrow();
        assertEquals(96, chart.candidate().totalFuel());
        assertEquals(16, chart.baseline().totalFuel());
    }
}
