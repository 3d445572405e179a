package com.pelbeto.modularordinancelite.modular.block;

import com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Warhead block parameterized by behaviour id, mass, blast power and label.
 */
public class SpecialWarheadBlock extends ModularMissileBlock {
    /**
     * Fixed at construction; these values never change for the block's lifetime.
     */
    private final ResourceLocation behaviourId;
    private final float mass;
    private final float blastPower;
    private final String label;

    /**
     * Values are stored as given, with no range checks.
     */
    public SpecialWarheadBlock(ResourceLocation behaviourId, float mass, float blastPower,
                                String label, BlockBehaviour.Properties props) {
        super(props);
        this.behaviourId = behaviourId;
        this.mass = mass;
        this.blastPower = blastPower;
        this.label = label;
    }

    public ResourceLocation getBehaviourId() { return behaviourId; }
    public float getMass() { return mass; }
    public float getBlastPower() { return blastPower; }
    public String getLabel() { return label; }

    /**
     * Both shapes are built once and shared by every warhead block.
     */
    private static final VoxelShape SHAPE_STANDARD_WARHEAD =
            Shapes.or(
                    box16(2, 0, 2, 14, 2, 14),   // flat base plate (y=0-2)
                    box16(2, 2, 2, 14, 15, 14),  // wide main body (y=2-15)
                    box16(4, 15, 3, 12, 16, 13), // shoulder taper
                    box16(5, 16, 5, 11, 17, 11)  // short nose cone (y=16-17)
            );

    // Longer-nosed shape used by every non-incendiary warhead.
    private static final VoxelShape SHAPE_CLUSTER_WARHEAD =
            Shapes.or(
                    box16(2, 0, 2, 14, 2, 14),    // flat base plate
                    box16(2, 2, 2, 14, 15, 14),   // wide main body
                    box16(4, 15, 3, 12, 17, 13),  // shoulder taper
                    box16(6, 17, 6, 10, 20, 10),  // elongated nose cone
                    box16(7, 20, 7, 9, 21, 9)     // nose tip
            );

    /**
     * Only the behaviour id picks the shape; mass, blast power and label have no effect on it.
     */
    @Override
    protected VoxelShape baseShape() {
        // Incendiary uses the standard shape; every other behaviour uses the cluster shape
        if (behaviourId.equals(WarheadBehaviours.INCENDIARY)) return SHAPE_STANDARD_WARHEAD;
        return SHAPE_CLUSTER_WARHEAD;
    }
}
