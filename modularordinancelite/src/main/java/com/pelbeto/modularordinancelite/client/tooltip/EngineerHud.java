package com.pelbeto.modularordinancelite.client.tooltip;

import com.pelbeto.modularordinancelite.modular.assembly.AssemblyScanner;
import com.pelbeto.modularordinancelite.modular.assembly.FlightPhysics;
import com.pelbeto.modularordinancelite.modular.assembly.PartStats;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side engineer readout shown when the local player wears the Engineer's Goggles and looks
 * at a modular missile part. The looked-at part is resolved back to its thruster through
 * {@link MissileInspector}, and the panel lists the assembly's parts, its key flight stats from the
 * {@link FlightSimulator} profile, its launch status and a speed-vs-time chart whose ceiling is
 * {@code FlightPhysics.maxFlightSpeed()}.
 */
public final class EngineerHud implements LayeredDraw.Layer {

    // Layout constants kept here so the panel reads as a single block.
    private static final int PANEL_W = 168;
    private static final int PANEL_PAD_X = 6;
    private static final int LINE_H = 10;
    private static final int CHART_H = 42;
    private static final int CHART_PAD_TOP = 4;

    /** Gap between the panel's right edge and the crosshair column so we don't overlap it. */
    private static final int CROSSHAIR_GAP = 72;
    /** Vertical bias upward from screen center. */
    private static final int VERTICAL_OFFSET_UP = 56;

    private static final int COLOR_BG = 0xE0080810;
    private static final int COLOR_BORDER = 0xFF3A3A45;
    private static final int COLOR_TITLE = 0xFFFFD27F;
    private static final int COLOR_LABEL = 0xFF8A8A95;
    private static final int COLOR_VALUE = 0xFFDDDDDD;
    private static final int COLOR_GOOD = 0xFF66FF99;
    private static final int COLOR_BAD = 0xFFFF5566;
    private static final int COLOR_NEUTRAL = 0xFF55D7FF;
    private static final int COLOR_AXIS = 0xFF55555F;
    private static final int COLOR_GRID = 0xFF1E1E26;
    /** Speed curve color. */
    private static final int COLOR_CURVE = 0xFF55D7FF;
    /** Burnout-tick color. */
    private static final int COLOR_BURN_TICK = 0xFFFF8844;

    /** How far ahead of the player the goggle raycast reaches when resolving the looked-at part. */
    private static final double LOOK_RANGE = 3.0D;

    @Override
    public void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Bail out while the HUD is hidden or before a world and player exist, so nothing below
        // needs its own null checks on level or player.
        if (mc.options.hideGui || mc.level == null || mc.player == null) return;
        LocalPlayer player = mc.player;
        if (!isWearingGoggles(player)) return;

        BlockPos partPos = raycastMissilePart(mc);
        if (partPos == null) return;
        // Walk back from the looked-at part to the assembly's thruster, then measure from there.
        BlockPos thrusterPos = MissileInspector.resolveThruster(mc.level, partPos);
        if (thrusterPos == null) return;
        MissileInspector.Snapshot snap = MissileInspector.inspect(mc.level, thrusterPos);
        if (snap == null) return;

        drawPanel(g, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), mc.font, snap);
    }

    private static boolean isWearingGoggles(LocalPlayer player) {
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        // An empty head slot still yields a stack, so the isEmpty test comes first and only the
        // item identity decides the match.
        return !head.isEmpty() && head.getItem() == ModItems.ENGINEER_GOGGLES.get();
    }

    /**
     * Eye-ray hit test that returns the {@link BlockPos} the player is staring at, but only if the
     * hit block is one of our modular parts.
     */
    private static BlockPos raycastMissilePart(Minecraft mc) {
        if (mc.player == null || mc.level == null) return null;
        Vec3 eye = mc.player.getEyePosition(1.0F);
        Vec3 look = mc.player.getViewVector(1.0F);
        // The view vector is unit length, so the ray ends exactly LOOK_RANGE (3) blocks from the
        // eye.
        Vec3 end = eye.add(look.x * LOOK_RANGE, look.y * LOOK_RANGE, look.z * LOOK_RANGE);
        // COLLIDER shapes with Fluid.NONE let the ray pass through water and stop on the first
        // solid part.
        BlockHitResult hit = mc.level.clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        // A MISS result, meaning nothing within range, hides the panel.
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        BlockPos pos = hit.getBlockPos();
        if (!AssemblyScanner.isModularPart(mc.level.getBlockState(pos).getBlock())) return null;
        return pos;
    }

    private static void drawPanel(GuiGraphics g, int screenW, int screenH, Font font,
                                  MissileInspector.Snapshot snap) {
        // Title, parts list, five stats and one status line, then the chart below a small pad.
        int partsLines = snap.partLabels().size();
        // These counts must match the drawStat and status calls below, or the panel background
        // will not fit its text.
        int statLines = 5;     // total weight, lift, burn time, cruise, range
        int statusLines = 1;   // one-line launch status
        // The +8 is the 4-px top inset plus a 4-px bottom margin. With 3 parts the total is 10 +
        // 30 + 50 + 10 + 42 + 4 + 8 = 154.
        int totalH = LINE_H + partsLines * LINE_H + statLines * LINE_H + statusLines * LINE_H
                + CHART_H + CHART_PAD_TOP + 8;

        // This puts the panel's right edge CROSSHAIR_GAP left of center. On a 480-wide screen, 240
        // - 72 - 168 = 0, which the clamp below moves to 4.
        int x = (screenW / 2) - CROSSHAIR_GAP - PANEL_W;
        int y = ((screenH - totalH) / 2) - VERTICAL_OFFSET_UP;
        // Only the left and top edges are clamped, each to a 4-px margin.
        if (x < 4) x = 4;
        if (y < 4) y = 4;

        g.fill(x, y, x + PANEL_W, y + totalH, COLOR_BG);
        g.renderOutline(x, y, PANEL_W, totalH, COLOR_BORDER);

        int cursorY = y + 4;
        g.drawString(font, "Missile Engineer", x + PANEL_PAD_X, cursorY, COLOR_TITLE, false);
        cursorY += LINE_H;

        for (String part : snap.partLabels()) {
            g.drawString(font, "  - " + part, x + PANEL_PAD_X, cursorY, COLOR_VALUE, false);
            cursorY += LINE_H;
        }

        FlightSimulator.FlightProfile p = snap.profile();

        // Lift expressed as a multiple of gravity, compared against the minimum needed to launch.
        float liftG = p.initialTwr() / PartStats.GRAVITY;
        // The comparisons use >=, so lift at this value counts as enough. formatFixed(1) shows it
        // as "2.4". describeFailure receives the same value so the status and the color agree.
        float minLiftG = PartStats.MIN_TWR_TO_LAUNCH / PartStats.GRAVITY;

        // Burnout speed is per tick, and 20 ticks per second gives blocks per second. For example,
        // 1.5 becomes 30 b/s.
        float cruiseBps = p.burnoutSpeed() * 20.0F;

        cursorY = drawStat(g, font, x, cursorY, "Total weight",
                formatFixed(0, p.launchMass()), null);
        cursorY = drawStat(g, font, x, cursorY, "Lift power",
                formatFixed(1, liftG) + "x gravity",
                liftG >= minLiftG ? COLOR_GOOD : COLOR_BAD);
        cursorY = drawStat(g, font, x, cursorY, "Burn time",
                formatFixed(1, p.burnSeconds()) + "s", null);
        cursorY = drawStat(g, font, x, cursorY, "Cruise speed",
                formatFixed(0, cruiseBps) + " b/s", null);
        // Seeker and anti-radar warheads show the distance ceiling instead of a range.
        boolean seeker = snap.warheadKind() == MissileInspector.WarheadKind.SEEKER
                || snap.warheadKind() == MissileInspector.WarheadKind.ANTI_RADAR;
        String rangeLabel = seeker ? "Est. ceiling" : "Est. range";
        // The cast truncates, and %, with Locale.ROOT groups thousands with commas. For example,
        // 12345.7 becomes "12,345 b".
        String rangeValue = String.format(Locale.ROOT, "%,d b", (int) snap.range().maxRangeBlocks());
        cursorY = drawStat(g, font, x, cursorY, rangeLabel, rangeValue, null);

        String status;
        int statusColor;
        if (snap.canLaunch()) {
            status = "Ready to launch";
            statusColor = COLOR_GOOD;
        } else {
            status = describeFailure(snap, liftG, minLiftG);
            statusColor = COLOR_BAD;
        }
        g.drawString(font, status, x + PANEL_PAD_X, cursorY, statusColor, false);
        // The extra 4 px here is the CHART_PAD_TOP counted in totalH.
        cursorY += LINE_H + 4;

        // Speed-vs-time chart: y = flight speed in b/s, x = flight tick.
        drawChart(g, font, x + PANEL_PAD_X, cursorY, PANEL_W - PANEL_PAD_X * 2, CHART_H, p);
    }

    private static int drawStat(GuiGraphics g, Font font, int panelX, int y, String label, String value,
                                Integer valueColorOverride) {
        g.drawString(font, label + ":", panelX + PANEL_PAD_X, y, COLOR_LABEL, false);
        int vColor = valueColorOverride != null ? valueColorOverride : COLOR_NEUTRAL;
        int vw = font.width(value);
        // The value is right-aligned against the panel's inner padding, and the label stays
        // left-aligned.
        g.drawString(font, value, panelX + PANEL_W - PANEL_PAD_X - vw, y, vColor, false);
        return y + LINE_H;
    }

    /** One-line plain-English reason for {@code canLaunch = false}. */
    private static String describeFailure(MissileInspector.Snapshot snap, float liftG, float minLiftG) {
        // Geometry problems are reported before lift or fuel, because those stats mean little for
        // an invalid assembly.
        if (!snap.valid()) {
            // Geometry itself is invalid.
            return switch (snap.validation()) {
                case EMPTY -> "Empty assembly";
                case NO_THRUSTER, REAR_NOT_THRUSTER -> "Missing thruster at rear";
                case NO_TANK -> "Needs at least 1 tank";
                case NO_WARHEAD, FRONT_NOT_WARHEAD -> "Missing warhead at front";
                case TOO_MANY_TANKS -> "Too many tanks (max 5)";
                case MIXED_TANK_TIERS -> "Tanks must be same tier";
                case EXTRA_PART_IN_BODY -> "Non-tank between thruster and warhead";
                case MISALIGNED_ORIENTATION -> "Parts not aligned";
                // Any other validation result gets the generic message.
                default -> "Won't launch";
            };
        }
        // Valid geometry, but not launchable: too heavy, or no fuel to burn.
        if (liftG < minLiftG) {
            return "Too heavy (lift " + formatFixed(1, liftG) + "x, needs " + formatFixed(1, minLiftG) + "x)";
        }
        if (snap.profile().totalFuel() <= 0) return "No fuel in tanks";
        // This is the fallback when geometry, lift and fuel all pass but canLaunch is still false.
        return "Won't launch";
    }

    private static void drawChart(GuiGraphics g, Font font, int x, int y, int w, int h, FlightSimulator.FlightProfile p) {
        g.renderOutline(x, y, w, h, COLOR_BORDER);

        // Plot inset so axis labels have room on the left and bottom.
        int innerX = x + 16;
        int innerY = y + 2;
        // With the HUD's 156-px chart, the plot is 136 x 30 px inside a 16-px left gutter and a
        // 10-px bottom band.
        int innerW = w - 20;
        int innerH = h - 12;

        for (int i = 1; i < 4; i++) {
            // Grid lines fall at quarter heights. With innerH 30 they land at offsets 7, 15 and
            // 22.
            int gyLine = innerY + (innerH * i) / 4;
            g.fill(innerX, gyLine, innerX + innerW, gyLine + 1, COLOR_GRID);
        }

        g.fill(innerX, innerY, innerX + 1, innerY + innerH, COLOR_AXIS);
        g.fill(innerX, innerY + innerH - 1, innerX + innerW, innerY + innerH, COLOR_AXIS);

        // Y-axis tick labels: 0 at the bottom, max flight speed at the top.
        float yMaxBps = FlightPhysics.maxFlightSpeed() * 20.0F;
        // The cast truncates. For example, a max speed of 2.5 per tick labels as 50.
        String yTop = String.format("%d", (int) yMaxBps);
        String yBot = "0";
        g.drawString(font, "b/s", x + 1, innerY + innerH / 2 - 4, COLOR_LABEL, false);
        // Labels are right-aligned to x+14, just inside the 16-px gutter.
        g.drawString(font, yTop, x + 14 - font.width(yTop), innerY - 1, COLOR_LABEL, false);
        g.drawString(font, yBot, x + 14 - font.width(yBot), innerY + innerH - 6, COLOR_LABEL, false);

        float[] samples = p.speedSamples();
        if (samples.length == 0) return;

        // samples.length is at least 1 here. Sample i sits at i/n of the width, so the last point
        // stops one step short of the right edge. For example, with n = 100 and width 136, i = 99
        // lands at 134.
        int maxTicks = Math.max(1, samples.length);
        float yMax = FlightPhysics.maxFlightSpeed();

        int prevPx = innerX;
        // Clamping pins negative or over-ceiling speeds to the plot's bottom or top row.
        int prevPy = innerY + innerH - clampInt((int) ((samples[0] / yMax) * innerH), 0, innerH);
        for (int i = 1; i < samples.length; i++) {
            int px = innerX + (int) ((i / (float) maxTicks) * innerW);
            int py = innerY + innerH - clampInt((int) ((samples[i] / yMax) * innerH), 0, innerH);
            drawLine(g, prevPx, prevPy, px, py, COLOR_CURVE);
            prevPx = px;
            prevPy = py;
        }

        int burnTicks = p.burnTicks();
        if (burnTicks > 0) {
            // The burnout marker uses the same time scale as the curve. It is four dots, 2 px
            // apart, rising from the axis.
            int px = innerX + (int) ((burnTicks / (float) maxTicks) * innerW);
            for (int i = 0; i < 4; i++) {
                int py = innerY + innerH - i * 2 - 2;
                g.fill(px, py, px + 1, py + 1, COLOR_BURN_TICK);
            }
        }

        // The right label is the sample count in seconds. For example, 100 ticks shows as "5.0s".
        String tLabel = String.format(Locale.ROOT, "%.1fs", maxTicks / 20.0F);
        g.drawString(font, "0s", innerX, innerY + innerH + 1, COLOR_LABEL, false);
        g.drawString(font, tLabel, innerX + innerW - font.width(tLabel), innerY + innerH + 1, COLOR_LABEL, false);
    }

    /** Bresenham line, drawn as 1px-filled cells. */
    private static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        // err tracks the offset from the ideal line. Each pass steps x, y or both until the
        // endpoint is reached.
        int err = dx - dy;
        int x = x0;
        int y = y0;
        int guard = 0;
        while (true) {
            g.fill(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) break;
            // 4000 steps is far more than any chart segment needs, so only degenerate input
            // reaches the cap.
            if (++guard > 4000) break; // safety: invalid endpoints shouldn't hang the client thread
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x += sx; }
            if (e2 < dx) { err += dx; y += sy; }
        }
    }

    private static int clampInt(int v, int lo, int hi) {
        // This assumes lo <= hi. Values below lo return lo, otherwise the result is capped at hi.
        return v < lo ? lo : Math.min(v, hi);
    }

    /** Formats {@code v} with a fixed number of decimals, independent of the user's locale. */
    private static String formatFixed(int decimals, float v) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    /** Comma-joined list of part labels. */
    private static String joinLabels(List<String> labels) {
        return String.join(", ", labels);
    }
}
