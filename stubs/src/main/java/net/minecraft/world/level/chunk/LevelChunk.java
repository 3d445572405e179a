// Stand-in for Minecraft's LevelChunk: one 16x16 column of blocks. Only changed cells are stored; the rest
// come from the flat generator (bedrock at -64, dirt -63..-62, grass at -61, air above). Also keeps the
// column's block entities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LevelChunk {
    public static final int GROUND_TOP = -61;
    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    // Highest y of any stored cell per column (x + z * 16), at least the generated ground top.
    private final int[] topStored = new int[256];

    public LevelChunk(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
        java.util.Arrays.fill(topStored, GROUND_TOP);
    }

    public static BlockState generated(int y) {
        if (y == -64) return Blocks.BEDROCK.defaultBlockState();
        if (y == -63 || y == -62) return Blocks.DIRT.defaultBlockState();
        if (y == GROUND_TOP) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    public Level getLevel() {
        return level;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : generated(pos.getY());
    }

    // Stores the state; on the server runs onRemove/onPlace and creates or drops the block entity.
    // Returns the previous state, or null if nothing changed.
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        pos = pos.immutable();
        blocks.put(pos.asLong(), state);
        int col = (pos.getX() & 15) + (pos.getZ() & 15) * 16;
        if (pos.getY() > topStored[col]) topStored[col] = pos.getY();
        boolean blockChanged = !old.is(state.getBlock());
        if (!level.isClientSide) {
            old.onRemove(level, pos, state, isMoving);
        } else if (blockChanged && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!getBlockState(pos).is(state.getBlock())) return null;
        if (!level.isClientSide) {
            state.onPlace(level, pos, old, isMoving);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || blockChanged) {
                be = entityBlock.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        return old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return be;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!(getBlockState(pos).getBlock() instanceof EntityBlock)) return;
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos.immutable(), be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    // One above the highest block in the column that matches the heightmap type.
    public int getHeight(Heightmap.Types type, int x, int z) {
        int col = (x & 15) + (z & 15) * 16;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(topStored[col], level.getMaxBuildHeight() - 1); y >= level.getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return level.getMinBuildHeight();
    }
}
