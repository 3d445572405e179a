/*
 * Supplies the anti-radar seeker head's block outline: one static shape, built once at class load,
 * returned by the baseShape override that MissilePartBlock relies on.
 */
package com.pelbeto.modularordinancelite.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OrdinanceAntiRadarSeekerHeadBlock extends MissilePartBlock {

    public OrdinanceAntiRadarSeekerHeadBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Union of six boxes: a base slab, the main body, a narrower cap, a small top nub reaching
     * y=17, and two thin centred fins at the z ends (0–2 and 14–16).
     */
    private static final VoxelShape SHAPE = Shapes.or(
            box16(2, 0, 2, 14, 2, 14),
            box16(2, 2, 2, 14, 15, 14),
            box16(4, 15, 3, 12, 16, 13),
            box16(5, 16, 5, 11, 17, 11),
            box16(7.5, 1, 0, 8.5, 15, 2),
            box16(7.5, 1, 14, 8.5, 15, 16)
    );

    @Override
    protected VoxelShape baseShape() {
        return SHAPE;
    }
}
