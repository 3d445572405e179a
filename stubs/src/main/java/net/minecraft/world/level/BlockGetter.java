// Stand-in for Minecraft's BlockGetter: read access to blocks, plus ray clipping against block shapes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    default int getHeight() {
        return getMaxBuildHeight() - getMinBuildHeight();
    }

    int getMinBuildHeight();

    int getMaxBuildHeight();

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    // Walks the cells along the ray in order and returns the first block-shape hit, or a miss at the end.
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 d = to.subtract(from);
        Direction back = Direction.getNearest(-d.x, -d.y, -d.z);
        BlockHitResult miss = BlockHitResult.miss(to, back, BlockPos.containing(to));
        if (d.lengthSqr() < 1.0E-14) return miss;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        int sx = d.x > 0 ? 1 : -1, sy = d.y > 0 ? 1 : -1, sz = d.z > 0 ? 1 : -1;
        double tdx = d.x == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.x);
        double tdy = d.y == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.y);
        double tdz = d.z == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.z);
        double tmx = d.x == 0 ? Double.MAX_VALUE : ((sx > 0 ? x + 1 - from.x : from.x - x) * tdx);
        double tmy = d.y == 0 ? Double.MAX_VALUE : ((sy > 0 ? y + 1 - from.y : from.y - y) * tdy);
        double tmz = d.z == 0 ? Double.MAX_VALUE : ((sz > 0 ? z + 1 - from.z : from.z - z) * tdz);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int limit = Math.abs(ex - x) + Math.abs(ey - y) + Math.abs(ez - z) + 1;
        for (int i = 0; i <= limit; i++) {
            pos.set(x, y, z);
            if (!isOutsideBuildHeight(y)) {
                BlockState state = getBlockState(pos);
                if (!state.isAir()) {
                    // Only the block shape is tested, so the context's Fluid mode is ignored;
                    // Minecraft's clip also tests fluid shapes and can stop at water or lava for
                    // the SOURCE_ONLY, ANY and WATER modes.
                    BlockHitResult hit = ctx.getBlockShape(state, this, pos).clip(from, to, pos.immutable());
                    if (hit != null) return hit;
                }
            }
            if (x == ex && y == ey && z == ez) break;
            if (tmx < tmy && tmx < tmz) {
                if (tmx > 1.0) break;
                x += sx;
                tmx += tdx;
            } else if (tmy < tmz) {
                if (tmy > 1.0) break;
                y += sy;
                tmy += tdy;
            } else {
                if (tmz > 1.0) break;
                z += sz;
                tmz += tdz;
            }
        }
        return miss;
    }
}
