// Stand-in for Minecraft's BlockSource: the dispenser doing the dispensing (level, position, state, entity).
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public record BlockSource(ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity) {
}
