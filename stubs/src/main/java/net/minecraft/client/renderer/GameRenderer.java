// Stand-in for Minecraft's GameRenderer: renders a frame: camera at the player's eyes (angles through
// ViewportEvent.ComputeCameraAngles), the level, then the HUD into a fresh recording GuiGraphics.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LevelRenderer levelRenderer = new LevelRenderer();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void render(DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return;
        }
        mainCamera.setup(mc.player, deltaTracker.getGameTimeDeltaPartialTick(false));
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(mainCamera.getYRot(), mainCamera.getXRot()));
        mainCamera.setRotation(angles.getYaw(), angles.getPitch());
        levelRenderer.renderLevel(deltaTracker, mainCamera);
        mc.gui.render(new GuiGraphics(), deltaTracker);
    }
}
