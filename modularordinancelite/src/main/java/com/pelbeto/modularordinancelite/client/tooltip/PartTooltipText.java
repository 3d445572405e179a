package com.pelbeto.modularordinancelite.client.tooltip;

import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds the shift-gated part tooltip lines. Comparisons are shown as a value
 * plus a coloured delta against a baseline profile. Stats:
 * <ul>
 *   <li><b>Lift power</b> — initialTwr / gravity (gravity = 0.05 blocks/tick²)</li>
 *   <li><b>Burn time</b> — burnSeconds</li>
 *   <li><b>Cruise speed</b> — burnoutSpeed × TPS, in blocks/sec</li>
 * </ul>
 */
public final class PartTooltipText {

    // Tooltip styling — keep palette centralized so all sections share it.
    private static final ChatFormatting LABEL_COLOR    = ChatFormatting.GRAY;
    private static final ChatFormatting VALUE_COLOR    = ChatFormatting.GREEN;
    private static final ChatFormatting NEUTRAL_DELTA  = ChatFormatting.DARK_GRAY;
    private static final ChatFormatting POSITIVE_DELTA = ChatFormatting.AQUA;
    private static final ChatFormatting NEGATIVE_DELTA = ChatFormatting.RED;
    private static final ChatFormatting WARN           = ChatFormatting.GOLD;

    private static final float GRAVITY_BPT2 = 0.05f;
    private static final float TPS          = 20.0f;
    /**
     * 0.12 / 0.05 = 2.4x gravity, from the same minimum initial TWR that MissileInspector
     * requires for canLaunch.
     */
    private static final float MIN_LIFT_G   = PartStats.MIN_TWR_TO_LAUNCH / GRAVITY_BPT2;

    private PartTooltipText() {
    }

    /** True when the player is holding shift. */
    public static boolean shiftHeld() {
        return Screen.hasShiftDown();
    }

    /** Adds a single plain headline line. */
    public static void summaryHeadline(List<Component> out, String text) {
        out.add(Component.literal(text).withStyle(LABEL_COLOR));
    }

    /**
     * Emits a derived section — an 'On a Copper rocket' header followed by
     * Lift/Burn/Cruise values of {@code candidate} with deltas against
     * {@code baseline}.
     */
    public static void derivedBlockOnCopperRocket(List<Component> out,
            FlightSimulator.FlightProfile baseline, FlightSimulator.FlightProfile candidate) {
        out.add(Component.literal("On a Copper rocket")
                .withStyle(ChatFormatting.YELLOW));

        // Lift is shown in multiples of gravity: an initial TWR of 0.15 shows as 0.15 / 0.05 =
        // 3.0x.
        float candLift = candidate.initialTwr() / GRAVITY_BPT2;
        float baseLift = baseline.initialTwr() / GRAVITY_BPT2;
        boolean canLaunch = candLift >= MIN_LIFT_G;
        // Locale.ROOT keeps '.' as the decimal separator whatever the client locale.
        out.add(stat("  Lift power",
                String.format(Locale.ROOT, "%.1fx gravity", candLift),
                deltaText(candLift - baseLift, 1, true,
                        String.format(Locale.ROOT, "%+.1fx", candLift - baseLift))));
        if (!canLaunch) {
            out.add(Component.literal("  Won't launch on Copper (needs "
                            + fmt1(MIN_LIFT_G) + "x gravity)")
                    .withStyle(WARN));
        }

        out.add(stat("  Burn time",
                String.format(Locale.ROOT, "%.1fs", candidate.burnSeconds()),
                deltaSeconds(candidate.burnSeconds() - baseline.burnSeconds())));

        // burnoutSpeed is per tick, so 1.5 blocks/tick × 20 = 30 b/s.
        float candCruise = candidate.burnoutSpeed() * TPS;
        float baseCruise = baseline.burnoutSpeed() * TPS;
        out.add(stat("  Cruise speed",
                String.format(Locale.ROOT, "%.0f b/s", candCruise),
                deltaText(candCruise - baseCruise, 0, true,
                        String.format(Locale.ROOT, "%+.0f b/s", candCruise - baseCruise))));
    }


    // --- Internals -----------------------------------------------------------

    private static Component stat(String label, String value, Component delta) {
        MutableComponent c = Component.literal(label + ": ").withStyle(LABEL_COLOR)
                .append(Component.literal(value).withStyle(VALUE_COLOR));
        // An empty delta means no visible change; skipping it avoids a trailing space.
        if (delta != null && !delta.getString().isEmpty()) {
            c.append(Component.literal(" ").withStyle(NEUTRAL_DELTA))
                    .append(delta);
        }
        return c;
    }

    /**
     * Wraps a preformatted delta such as "+1.2x" in parentheses and colours it
     * by direction. Returns an empty component when the delta is below the
     * shown precision.
     */
    private static Component deltaText(double delta, int decimals, boolean biggerIsBetter, String preformatted) {
        // Deltas that would round to zero at the shown precision are hidden. Decimals 0 gives a
        // threshold of 0.5 and decimals 1 gives 0.05, so a lift change of 0.04 shows nothing.
        double threshold = decimals <= 0 ? 0.5 : pow10(-decimals) / 2;
        if (Math.abs(delta) < threshold) {
            return Component.literal("");
        }
        return Component.literal("(" + preformatted + ")")
                .withStyle(colorFor(delta, biggerIsBetter));
    }

    private static Component deltaSeconds(double delta) {
        // 0.05 is half the 0.1 s display step; smaller deltas would print as +0.0s.
        if (Math.abs(delta) < 0.05) {
            return Component.literal("");
        }
        ChatFormatting color = colorFor(delta, true);
        return Component.literal(String.format(Locale.ROOT, "(%+.1fs)", delta)).withStyle(color);
    }

    private static ChatFormatting colorFor(double delta, boolean biggerIsBetter) {
        if (delta == 0) {
            return NEUTRAL_DELTA;
        }
        // A delta is good when its sign agrees with biggerIsBetter; a drop counts as good only
        // when smaller is better.
        boolean good = (delta > 0) == biggerIsBetter;
        return good ? POSITIVE_DELTA : NEGATIVE_DELTA;
    }

    private static String fmt1(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /**
     * Integer power of ten by repeated multiply or divide: pow10(-1) = 0.1 and pow10(0) = 1.
     */
    private static double pow10(int n) {
        double v = 1;
        if (n >= 0) {
            for (int i = 0; i < n; i++) {
                v *= 10;
            }
        } else {
            for (int i = 0; i < -n; i++) {
                v /= 10;
            }
        }
        return v;
    }
}
