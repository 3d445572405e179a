// Stand-in for Minecraft's BlockState: an immutable, canonical (block, property values) pair; behaviour
// questions are delegated to the block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(owner);
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null)
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null)
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (old.equals(value)) return this;
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(property, value);
        return owner.getStateDefinition().state(m);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.getShape(this, level, pos, ctx);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.getCollisionShape(this, level, pos, ctx);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        // A shape counts as full here when any one of its boxes spans the whole cell, even if
        // other boxes reach past it; Minecraft instead requires the shape to equal the unit cube
        // exactly.
        List<AABB> boxes = getCollisionShape(level, pos).toAabbs();
        for (AABB b : boxes)
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        return false;
    }

    // True if the collision shape covers the whole given face of the cell.
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Boxes are tested one at a time against the collision shape, so a face covered only by
        // several boxes together is not sturdy here; Minecraft tests the block's support shape
        // against the full face.
        for (AABB b : getCollisionShape(level, pos).toAabbs()) {
            boolean reaches = switch (face) {
                case DOWN -> b.minY <= 0;
                case UP -> b.maxY >= 1;
                case NORTH -> b.minZ <= 0;
                case SOUTH -> b.maxZ >= 1;
                case WEST -> b.minX <= 0;
                case EAST -> b.maxX >= 1;
            };
            boolean covers = switch (face.getAxis()) {
                case X -> b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1;
                case Y -> b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1;
                case Z -> b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1;
            };
            if (reaches && covers) return true;
        }
        return false;
    }

    public boolean blocksMotion() {
        // Here this is only non-air with collision; Minecraft derives it from whether the state
        // counts as solid, with cobweb and bamboo sapling excluded.
        return !isAir() && owner.properties().hasCollision;
    }

    public boolean canOcclude() {
        return owner.properties().canOcclude;
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable || isAir();
    }

    public FluidState getFluidState() {
        // Always the empty fluid here, whatever the block; in Minecraft the block supplies it, so
        // water or a waterlogged block reports its fluid.
        return Fluids.EMPTY.defaultFluidState();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public float getExplosionResistance(BlockGetter level, BlockPos pos, net.minecraft.world.level.Explosion explosion) {
        return owner.getExplosionResistance();
    }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return owner.properties().isRedstoneConductor.test(this, level, pos);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getDirectSignal(this, level, pos, direction);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos) {
        return owner.getAnalogOutputSignal(this, level, pos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        owner.onPlace(this, level, pos, oldState, isMoving);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        owner.onRemove(this, level, pos, newState, isMoving);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos,
                                      boolean isMoving) {
        owner.neighborChanged(this, level, pos, neighborBlock, fromPos, isMoving);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                           BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Block{" + owner + "}");
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().getName()).append('=').append(nameOf(e.getKey(), e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> p, Comparable<?> v) {
        return p.getName((T) v);
    }
}
