/*
 * Draws a modular missile as a vertical column of its part block models, turned so the column's +Y
 * end points along the direction of travel. render takes a direction from velocity, falls back to
 * the last tick's movement and then to straight up, and turns that direction into yaw and pitch
 * rotations. renderAssemblyStack then scales the column, centres it on the entity origin and draws
 * the states in list order from base to nose. When the entity reports no parts,
 * defaultAssemblyVisual supplies the column.
 */
package com.pelbeto.modularordinancelite.client.renderer;

import com.pelbeto.modularordinancelite.block.MissilePartBlock;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Stack of the missile's part blocks; warhead at nose (+Y entity space), oriented along the flight direction. */
public class ModularMissileRenderer extends EntityRenderer<ModularMissileEntity> {

    /** Scale applied to the whole column before stacking. */
    private static final float SEGMENT_SIZE = 0.75f;

    public ModularMissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.25f;
    }

    @Override
    public void render(ModularMissileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Thrusting missiles render at full block light.
        if (entity.isThrustingForRender()) {
            // Block light tops out at 15, so this always yields full block light; for example,
            // block 4 and sky 10 become block 15 and sky 10.
            int block = Math.max(LightTexture.block(packedLight), 15);
            int sky = LightTexture.sky(packedLight);
            packedLight = LightTexture.pack(block, sky);
        }

        poseStack.pushPose();
        Vec3 dm = entity.getDeltaMovement();
        double dx = dm.x;
        double dy = dm.y;
        double dz = dm.z;
        double len2 = dx * dx + dy * dy + dz * dz;
        // A squared speed below 1e-8 means a speed under 1e-4, too small to give a stable
        // direction, so the position change since the previous tick is used instead.
        if (len2 < 1.0e-8) {
            dx = entity.getX() - entity.xOld;
            dy = entity.getY() - entity.yOld;
            dz = entity.getZ() - entity.zOld;
        }
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // With no movement either, the column points straight up and len is set to 1, so the
        // division below cannot divide by zero.
        if (len < 1.0e-4) {
            dx = 0;
            dy = 1;
            dz = 0;
            len = 1;
        }
        dx /= len;
        dy /= len;
        dz /= len;

        float yawDeg = (float) Math.toDegrees(Math.atan2(dx, dz));
        float pitchDeg = (float) Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        poseStack.mulPose(Axis.YP.rotationDegrees(yawDeg));
        // Yaw turns about Y, and then a tilt of 90 minus pitch lays the model's +Y axis onto the
        // flight path. Level flight along +Z gives yaw 0 and pitch 0, so a 90° X turn takes +Y to
        // +Z. Straight up gives pitch 90 and no tilt.
        poseStack.mulPose(Axis.XP.rotationDegrees(90f - pitchDeg));

        List<BlockState> states = entity.getAssemblyStates();
        if (states.isEmpty()) {
            states = defaultAssemblyVisual();
        }
        renderAssemblyStack(states, poseStack, buffer, packedLight);

        poseStack.popPose();
        // This runs after popPose so the base renderer works in the unrotated, unscaled pose.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** Thruster at base, tank middle, warhead nose. */
    private static List<BlockState> defaultAssemblyVisual() {
        return List.of(
                stateForEntityStack(ModBlocks.THRUSTER.get().defaultBlockState()),
                stateForEntityStack(ModBlocks.TANK.get().defaultBlockState()),
                stateForEntityStack(ModBlocks.IRON_WARHEAD.get().defaultBlockState())
        );
    }

    /**
     * Missile part blocks are turned into their vertical-stack orientation; other states are kept.
     */
    private static BlockState stateForEntityStack(BlockState state) {
        if (state.getBlock() instanceof MissilePartBlock) {
            return MissilePartBlock.forVerticalStack(state);
        }
        return state;
    }

    private static void renderAssemblyStack(List<BlockState> states, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        int n = states.size();
        poseStack.scale(SEGMENT_SIZE, SEGMENT_SIZE, SEGMENT_SIZE);
        // Scaling first makes the translations below count in segments, and half centres the
        // column. For n = 3, half is 1 and the block bottoms sit at -1.5, -0.5 and 0.5, spanning
        // -1.5 to 1.5.
        float half = (n - 1) * 0.5f;
        for (int i = 0; i < n; i++) {
            BlockState state = stateForEntityStack(states.get(i));
            poseStack.pushPose();
            // The -0.5 on X and Z centres each unit block model on the flight axis.
            poseStack.translate(-0.5f, i - half - 0.5f, -0.5f);
            dispatcher.renderSingleBlock(state, poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }

    @Override
    public ResourceLocation getTextureLocation(ModularMissileEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
