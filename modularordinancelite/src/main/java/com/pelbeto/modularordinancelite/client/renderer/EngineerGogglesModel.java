/*
 * Defines the goggles mesh as two cubes, a lens and a strap, and renders both with the same pose,
 * light, overlay and colour. createLayer builds the layer definition. The constructor then looks
 * up the two children by the names used there, so those names must match.
 */
package com.pelbeto.modularordinancelite.client.renderer;

import com.pelbeto.modularordinancelite.ModularOrdinanceLite;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Lens and strap of the engineer goggles, in head-bone pixel space (the head spans x -4..4,
 * y -8..0, z -4..4).
 */
public class EngineerGogglesModel extends Model {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath(ModularOrdinanceLite.MODID, "engineer_goggles"), "main");
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            ModularOrdinanceLite.MODID, "textures/models/armor/engineer_goggles.png");

    private final ModelPart lens;
    private final ModelPart strap;

    public EngineerGogglesModel(ModelPart root) {
        // Cutout with no back-face culling, so the inner faces of the strap loop are drawn too.
        super(RenderType::entityCutoutNoCull);
        this.lens = root.getChild("lens");
        this.strap = root.getChild("strap");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The lens spans x -4..4, y -6..-3 and z -5..-4, one pixel beyond the head's z -4 side.
        // Its UV block at 0,0 is 3+1 = 4 pixels tall.
        root.addOrReplaceChild("lens", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -6.0F, -5.0F, 8.0F, 3.0F, 1.0F), PartPose.ZERO);
        // The strap runs from -4.5 to 4.5, half a pixel outside the head on x and z, within the
        // lens's height band. Its texOffs v of 4 starts right below the lens's 4-pixel UV block,
        // so the two regions do not overlap.
        root.addOrReplaceChild("strap", CubeListBuilder.create()
                .texOffs(0, 4).addBox(-4.5F, -5.5F, -4.5F, 9.0F, 2.0F, 9.0F), PartPose.ZERO);
        // 64 by 32 is the texture size the UV offsets above are scaled against.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int argb) {
        lens.render(pose, buffer, light, overlay, argb);
        strap.render(pose, buffer, light, overlay, argb);
    }
}
