package com.pelbeto.modularordinancelite.client.tooltip;

import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Hover-tooltip payload for a modular missile part: the candidate's flight profile plus the
 * baseline it is compared against, drawn as a speed-vs-time chart.
 *
 * @param baseline        reference flight profile the chart draws as the dim baseline
 * @param candidate       flight profile of the part being compared
 * @param candidateColor  ARGB color used for the candidate curve
 * @param partLabel       display label for the compared part, or {@code null}
 */
public record FlightProfileTooltip(FlightSimulator.FlightProfile baseline,
                                   FlightSimulator.FlightProfile candidate,
                                   int candidateColor,
                                   String partLabel) implements TooltipComponent {
}
