// Stand-in for Minecraft's Gui: the HUD, drawn each frame as the registered layers in order into a
// recording GuiGraphics (the last frame's is kept).
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class Gui {
    /** Insertion-ordered; filled by RegisterGuiLayersEvent at start-up. */
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    private GuiGraphics lastFrame = new GuiGraphics();

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (LayeredDraw.Layer layer : layers.values()) {
            layer.render(graphics, deltaTracker);
        }
        lastFrame = graphics;
    }

    /** What the last frame's HUD drew. */
    public GuiGraphics lastFrame() {
        return lastFrame;
    }
}
