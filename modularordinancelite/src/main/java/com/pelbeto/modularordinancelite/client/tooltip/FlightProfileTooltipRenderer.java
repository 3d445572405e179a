package com.pelbeto.modularordinancelite.client.tooltip;

import com.pelbeto.modularordinancelite.modular.assembly.FlightPhysics;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/**
 * Draws {@link FlightProfileTooltip} as an X-Y speed-vs-time curve: flight speed in b/s on the
 * vertical axis against time after launch on the horizontal, with the baseline as a dim grey
 * reference line and the hovered part overlaid in its own color. Draws a light grid and bare axes,
 * with the Y-ceiling at {@link FlightPhysics#maxFlightSpeed()}.
 */
public class FlightProfileTooltipRenderer implements ClientTooltipComponent {

    /**
     * getWidth reports WIDTH, and renderImage fills exactly WIDTH x HEIGHT.
     */
    private static final int WIDTH = 200;
    private static final int HEIGHT = 86;
    private static final int HEADER_H = 12;
    private static final int X_AXIS_LABEL_H = 10;
    private static final int LEGEND_H = 10;

    /** Width of the left gutter where vertical-axis (b/s) tick labels are drawn. */
    private static final int Y_LABEL_W = 20;
    /** Right inset of the plot area. */
    private static final int RIGHT_PAD = 6;

    private static final int COLOR_BG = 0xE8080810;
    private static final int COLOR_BORDER = 0xFF3A3A45;
    private static final int COLOR_AXIS = 0xFF55555F;
    private static final int COLOR_GRID = 0xFF1E1E26;
    private static final int COLOR_BASELINE = 0xFF8A8A95;
    private static final int COLOR_TITLE = 0xFFE0E0E0;
    private static final int COLOR_LABEL = 0xFF8A8A95;
    /** Burnout-tick color; matches the engineer HUD's warm accent. */
    private static final int COLOR_BURNOUT = 0xFFFF8844;

    private static final float TICKS_PER_SECOND = 20.0F;

    private final FlightProfileTooltip data;

    public FlightProfileTooltipRenderer(FlightProfileTooltip data) {
        this.data = data;
    }

    @Override
    public int getHeight() {
        // Header + plot + x-axis labels + legend, plus a 2-px margin.
        return HEADER_H + (HEIGHT - HEADER_H - X_AXIS_LABEL_H - LEGEND_H) + X_AXIS_LABEL_H + LEGEND_H + 2;
    }

    @Override
    public int getWidth(Font font) {
        return WIDTH;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        g.fill(x, y, x + WIDTH, y + HEIGHT, COLOR_BG);
        g.renderOutline(x, y, WIDTH, HEIGHT, COLOR_BORDER);

        int plotX = x + Y_LABEL_W;
        int plotY = y + HEADER_H;
        // The plot is 200 - 20 - 6 = 174 px wide and 86 - 12 - 10 - 10 = 54 px tall.
        int plotW = WIDTH - Y_LABEL_W - RIGHT_PAD;
        int plotH = HEIGHT - HEADER_H - X_AXIS_LABEL_H - LEGEND_H;

        drawHeader(font, g, x, y);
        drawAxes(g, plotX, plotY, plotW, plotH);
        drawYAxisLabels(font, g, x, plotY, plotH);

        FlightSimulator.FlightProfile base = data.baseline();
        FlightSimulator.FlightProfile cand = data.candidate();
        // Normalize the X extent to the longer curve so both curves share one horizontal scale.
        int maxTicks = Math.max(1, Math.max(base.speedSamples().length, cand.speedSamples().length));

        // The baseline is drawn first so the candidate curve overdraws it where they overlap.
        drawCurve(g, base.speedSamples(), maxTicks, plotX, plotY, plotW, plotH, COLOR_BASELINE);
        drawCurve(g, cand.speedSamples(), maxTicks, plotX, plotY, plotW, plotH, data.candidateColor());

        // Both markers use the shared maxTicks scale. The baseline's is grey and the candidate's
        // is the warm accent.
        drawBurnoutTick(g, base.burnTicks(), maxTicks, plotX, plotY, plotW, plotH, COLOR_BASELINE);
        drawBurnoutTick(g, cand.burnTicks(), maxTicks, plotX, plotY, plotW, plotH, COLOR_BURNOUT);

        drawXAxisLabels(font, g, plotX, plotY + plotH, plotW, maxTicks);
        drawLegend(font, g, x + 4, y + HEIGHT - LEGEND_H + 1);
    }

    private void drawHeader(Font font, GuiGraphics g, int x, int y) {
        g.drawString(font, "Speed over time", x + 4, y + 2, COLOR_TITLE, false);
        String partTag = data.partLabel();
        // A null or empty label leaves the header with only the title.
        if (partTag != null && !partTag.isEmpty()) {
            int tagW = font.width(partTag);
            g.drawString(font, partTag, x + WIDTH - tagW - 4, y + 2, data.candidateColor(), false);
        }
    }

    /** Light horizontal grid lines and bare left/bottom axes. */
    private void drawAxes(GuiGraphics g, int plotX, int plotY, int plotW, int plotH) {
        for (int i = 1; i < 4; i++) {
            int gy = plotY + (plotH * i) / 4;
            g.fill(plotX, gy, plotX + plotW, gy + 1, COLOR_GRID);
        }
        g.fill(plotX, plotY, plotX + 1, plotY + plotH, COLOR_AXIS);              // y axis
        g.fill(plotX, plotY + plotH - 1, plotX + plotW, plotY + plotH, COLOR_AXIS); // x axis
    }

    /**
     * Vertical-axis ticks: max flight speed at the top, zero at the bottom, in b/s. Drawn into the
     * left gutter.
     */
    private void drawYAxisLabels(Font font, GuiGraphics g, int x, int plotY, int plotH) {
        float yMaxBps = FlightPhysics.maxFlightSpeed() * TICKS_PER_SECOND;
        // The cast truncates the ceiling to whole blocks per second.
        String yTop = String.format("%d", (int) yMaxBps);
        String yBot = "0";
        // Labels are right-aligned 2 px left of the plot's edge.
        g.drawString(font, yTop, x + Y_LABEL_W - 2 - font.width(yTop), plotY - 3, COLOR_LABEL, false);
        g.drawString(font, yBot, x + Y_LABEL_W - 2 - font.width(yBot), plotY + plotH - 6, COLOR_LABEL, false);
        g.drawString(font, "b/s", x + 2, plotY + plotH / 2 - 4, COLOR_LABEL, false);
    }

    /** Time labels under the bare bottom axis: {@code 0s} at the left, total duration at the right. */
    private void drawXAxisLabels(Font font, GuiGraphics g, int plotX, int axisY, int plotW, int maxTicks) {
        String left = "0s";
        String right = String.format(Locale.ROOT, "%.1fs", maxTicks / TICKS_PER_SECOND);
        g.drawString(font, left, plotX, axisY + 1, COLOR_LABEL, false);
        int rightW = font.width(right);
        g.drawString(font, right, plotX + plotW - rightW, axisY + 1, COLOR_LABEL, false);
    }

    private void drawLegend(Font font, GuiGraphics g, int x, int y) {
        String baseTxt = "Copper baseline";
        // Only null falls back to "This part". An empty label is kept as-is, unlike in the header.
        String candTxt = data.partLabel() != null ? data.partLabel() : "This part";
        int sw = 6;
        g.fill(x, y + 1, x + sw, y + sw + 1, COLOR_BASELINE);
        g.drawString(font, baseTxt, x + sw + 3, y, COLOR_BASELINE, false);
        // The second entry starts after the first swatch, its text, and an 8-px gap.
        int candX = x + sw + 4 + font.width(baseTxt) + 8;
        g.fill(candX, y + 1, candX + sw, y + sw + 1, data.candidateColor());
        g.drawString(font, candTxt, candX + sw + 3, y, data.candidateColor(), false);
    }

    /** Plots {@code samples} (speed per tick) as a connected curve across {@code maxTicks}. */
    private static void drawCurve(GuiGraphics g, float[] samples, int maxTicks,
                                  int x, int y, int w, int h, int color) {
        if (samples.length == 0) return;
        float yMax = FlightPhysics.maxFlightSpeed();

        int prevPx = x;
        // Clamping keeps out-of-range speeds on the plot's top or bottom row.
        int prevPy = y + h - clampInt((int) ((samples[0] / yMax) * h), 0, h);
        for (int i = 1; i < samples.length; i++) {
            // With a shared maxTicks, a shorter profile's curve ends proportionally earlier across
            // the width.
            int px = x + (int) ((i / (float) maxTicks) * w);
            int py = y + h - clampInt((int) ((samples[i] / yMax) * h), 0, h);
            drawLine(g, prevPx, prevPy, px, py, color);
            prevPx = px;
            prevPy = py;
        }
    }

    private static void drawBurnoutTick(GuiGraphics g, int burnTicks, int maxTicks,
                                        int x, int y, int w, int h, int color) {
        if (burnTicks <= 0) return;
        int px = x + (int) ((burnTicks / (float) maxTicks) * w);
        // There are three dots, 2 px apart, starting just above the x axis.
        for (int i = 0; i < 3; i++) {
            int py = y + h - i * 2 - 2;
            g.fill(px, py, px + 1, py + 1, color);
        }
    }

    /** Bresenham line, drawn as 1px-filled cells (mirrors {@code EngineerHud#drawLine}). */
    private static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        int x = x0;
        int y = y0;
        int guard = 0;
        while (true) {
            g.fill(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) break;
            // The cap bounds the number of filled cells to 4001, whatever the endpoints.
            if (++guard > 4000) break; // safety: bad endpoints shouldn't hang the client thread
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x += sx; }
            if (e2 < dx) { err += dx; y += sy; }
        }
    }

    private static int clampInt(int v, int lo, int hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
