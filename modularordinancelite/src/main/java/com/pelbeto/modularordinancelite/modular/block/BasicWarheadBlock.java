package com.pelbeto.modularordinancelite.modular.block;

import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

/**
 * Warhead block. The {@link WarheadTier} on the variant reads
 * {@code bunkerBuster} → which silhouette to use.
 */
public class BasicWarheadBlock extends ModularMissileBlock {
    /**
     * The tier is fixed per block instance rather than stored as a block-state property, so each
     * WarheadTier needs its own registered block.
     */
    private final WarheadTier tier;

    public BasicWarheadBlock(WarheadTier tier,
                             net.minecraft.world.level.block.state.BlockBehaviour.Properties props) {
        super(props);
        this.tier = tier;
    }

    public WarheadTier getTier() { return tier; }

    // === Shape ===

    private static final net.minecraft.world.phys.shapes.VoxelShape SHAPE_STANDARD =
            net.minecraft.world.phys.shapes.Shapes.or(
                    // Keel + tall fairing (low → taper)
                    box16(2, 0, 2, 14, 2, 14),
                    box16(2, 2, 2, 14, 15, 14),
                    // Drag-cap rings stepping in toward the nose
                    box16(4, 15, 3, 12, 16, 13),
                    box16(5, 16, 5, 11, 17, 11));

    /**
     * This shape stays within 16 on every axis, while the standard shape's top ring reaches 17.
     */
    private static final net.minecraft.world.phys.shapes.VoxelShape SHAPE_BUNKER_BUSTER =
            net.minecraft.world.phys.shapes.Shapes.or(
                    // Keel + heavy lower body (extra layer of mass)
                    box16(2, 0, 2, 14, 2, 14),
                    box16(2, 2, 2, 14, 8, 14),
                    // Conical nose tapering to a sharp point
                    box16(4, 8, 4, 12, 15, 12),
                    box16(7, 15, 7, 9, 16, 9));

    /**
     * Both shapes are built once as constants; this call only selects one of them.
     */
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape baseShape() {
        // Silhouette picked by tier.
        return tier.bunkerBuster ? SHAPE_BUNKER_BUSTER : SHAPE_STANDARD;
    }
}
