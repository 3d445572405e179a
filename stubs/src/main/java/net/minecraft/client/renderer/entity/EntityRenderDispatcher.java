// Stand-in for Minecraft's EntityRenderDispatcher: the renderer built for each entity type (players by skin
// model) and the per-entity draw at its position relative to the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers;

    public EntityRenderDispatcher(Map<EntityType<?>, EntityRenderer<?>> renderers,
                                  Map<PlayerSkin.Model, PlayerRenderer> playerRenderers) {
        this.renderers = renderers;
        this.playerRenderers = playerRenderers;
    }

    /** Players use the renderer of their skin model (the default wide one); null when a type has none. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) (Object) playerRenderers.get(PlayerSkin.Model.WIDE);
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity with its origin at (x, y, z) relative to the camera; returns false without a renderer. */
    public <T extends Entity> boolean render(T entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) {
            return false;
        }
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
        return true;
    }
}
