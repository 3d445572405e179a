package com.pelbeto.modularordinancelite.modular.block;

import com.pelbeto.modularordinancelite.block.MissilePartBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Base for the blocks that make up a modular missile.
 */
public abstract class ModularMissileBlock extends MissilePartBlock {
    /**
     * Only forwards the properties; part behaviour comes from MissilePartBlock.
     */
    protected ModularMissileBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
