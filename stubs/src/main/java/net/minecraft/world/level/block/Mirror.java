// Stand-in for Minecraft's Mirror: reflection across the X or Z axis, expressed per facing as a rotation.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    // The rotation that takes the given facing to its mirrored facing.
    public Rotation getRotation(Direction d) {
        Direction mirrored = mirror(d);
        if (mirrored == d) return Rotation.NONE;
        return mirrored == d.getOpposite() ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }
}
