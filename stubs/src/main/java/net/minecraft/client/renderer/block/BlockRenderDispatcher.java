// Stand-in for Minecraft's BlockRenderDispatcher: records each single-block draw (state, transform, light) instead of meshing it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    public final List<BlockDraw> drawn = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer,
                                  int packedLight, int packedOverlay) {
        // The buffer argument is ignored; Minecraft writes the block's quads into it.
        drawn.add(new BlockDraw(state, new Matrix4f(poseStack.last().pose()), packedLight, packedOverlay));
    }

    public record BlockDraw(BlockState state, Matrix4f pose, int packedLight, int packedOverlay) {
    }
}
