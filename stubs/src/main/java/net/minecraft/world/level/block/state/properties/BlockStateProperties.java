// Stand-in for Minecraft's BlockStateProperties: shared property constants used by vanilla-style blocks.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /**
     * Values follow Direction.values() order here; Minecraft lists north, east, south, west, up,
     * down.
     */
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.values());
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.Plane.HORIZONTAL);
    public static final BooleanProperty TRIGGERED = BooleanProperty.create("triggered");

    private BlockStateProperties() {
    }
}
