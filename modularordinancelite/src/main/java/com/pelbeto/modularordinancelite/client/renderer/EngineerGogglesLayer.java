/*
 * Draws engineer goggles on any humanoid-model entity whose head slot holds the mod's goggles
 * item. The goggles model is baked once when the layer is built. Each frame, render checks the
 * head slot, moves the pose onto the parent model's head bone so the goggles follow head turns,
 * draws them with the goggles texture, and then restores the pose.
 */
package com.pelbeto.modularordinancelite.client.renderer;

import com.pelbeto.modularordinancelite.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the engineer goggles over the wearer's head when equipped.
 */
public class EngineerGogglesLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    private final EngineerGogglesModel model;

    public EngineerGogglesLayer(RenderLayerParent<T, M> parent,
                                EntityModelSet models) {
        super(parent);
        // Baking needs the goggles layer to be registered in the model set before this layer is
        // constructed.
        this.model = new EngineerGogglesModel(models.bakeLayer(EngineerGogglesModel.LAYER));
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int packedLight,
            T entity, float limbSwing, float limbSwingAmount,
            float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!isWearing(entity)) return;

        // The push and pop bracket the head transform so that later layers and the body still see
        // the untransformed pose.
        pose.pushPose();
        // Follow the head bone's position and rotation.
        getParentModel().head.translateAndRotate(pose);

        VertexConsumer vc = buffer.getBuffer(
                RenderType.entityCutoutNoCull(EngineerGogglesModel.TEXTURE));
        // 0xFFFFFFFF is opaque white, so the texture colours pass through untinted.
        model.renderToBuffer(pose, vc, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        pose.popPose();
    }

    private static boolean isWearing(LivingEntity entity) {
        ItemStack head = entity.getItemBySlot(EquipmentSlot.HEAD);
        return !head.isEmpty() && head.getItem() == ModItems.ENGINEER_GOGGLES.get();
    }
}
