package com.pelbeto.modularordinancelite.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base of every block that stacks into a missile. A part is attached to a floor, wall or ceiling
 * (FACE) and points away from it; on a wall it points along FACING. Shapes are drawn upright and
 * turned to the part's facing.
 */
public abstract class MissilePartBlock extends Block {
    public static final EnumProperty<AttachFace> FACE = EnumProperty.create("face", AttachFace.class);
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.Plane.HORIZONTAL);

    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    protected MissilePartBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACE, AttachFace.FLOOR).setValue(FACING, Direction.NORTH));
    }

    /** The direction the part points: up on the floor, down from the ceiling, FACING on a wall. */
    public static Direction effectiveFacing(BlockState state) {
        return switch (state.getValue(FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            case WALL -> state.getValue(FACING);
        };
    }

    /** The same state standing on the floor pointing up, other properties kept. */
    public static BlockState forVerticalStack(BlockState state) {
        return state.setValue(FACE, AttachFace.FLOOR);
    }

    /** The part's shape drawn upright (pointing up), in block units. */
    protected abstract VoxelShape baseShape();

    /** A box in pixel units; values may pass 0..16 for parts that reach past their cell. */
    protected static VoxelShape box16(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction clicked = ctx.getClickedFace();
        if (clicked == Direction.UP) {
            return defaultBlockState().setValue(FACE, AttachFace.FLOOR).setValue(FACING, ctx.getHorizontalDirection());
        }
        if (clicked == Direction.DOWN) {
            return defaultBlockState().setValue(FACE, AttachFace.CEILING).setValue(FACING, ctx.getHorizontalDirection());
        }
        return defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, clicked);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shapes.computeIfAbsent(state, s -> {
            Direction facing = effectiveFacing(s);
            VoxelShape out = Shapes.empty();
            for (AABB box : baseShape().toAabbs()) {
                double[] a = turn(box.minX, box.minY, box.minZ, facing);
                double[] b = turn(box.maxX, box.maxY, box.maxZ, facing);
                out = Shapes.or(out, Shapes.box(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
                        Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])));
            }
            return out;
        });
    }

    /** Turns a point of the upright shape about the cell centre so that up becomes {@code facing}. */
    private static double[] turn(double x, double y, double z, Direction facing) {
        double u = x - 0.5, v = y - 0.5, w = z - 0.5;
        double[] r = switch (facing) {
            case UP -> new double[] {u, v, w};
            case DOWN -> new double[] {u, -v, -w};
            case NORTH -> new double[] {u, w, -v};
            case SOUTH -> new double[] {u, -w, v};
            case EAST -> new double[] {v, -u, w};
            case WEST -> new double[] {-v, u, w};
        };
        return new double[] {r[0] + 0.5, r[1] + 0.5, r[2] + 0.5};
    }
}
