// Stand-in for Minecraft's LevelRenderer: draws one frame of the level into the recording buffers: the
// entities (not the camera's own), the particles, then the AFTER_PARTICLES stage event for mods.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    /** Open sky, no block light: the host has no light engine. */
    private static final int LIGHT = LightTexture.pack(0, 15);

    public void renderLevel(DeltaTracker deltaTracker, Camera camera) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.drawn.clear();
        mc.getBlockRenderer().drawn.clear();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        PoseStack poseStack = new PoseStack();
        Vec3 cam = camera.getPosition();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == mc.player || entity.isRemoved()) {
                continue;
            }
            Vec3 pos = entity.getPosition(partialTick);
            mc.getEntityRenderDispatcher().render(entity, pos.x - cam.x, pos.y - cam.y, pos.z - cam.z,
                    Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, buffers, LIGHT);
        }
        buffers.endBatch();
        mc.particleEngine.render(camera, partialTick);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack,
                deltaTracker));
        buffers.endBatch();
    }
}
