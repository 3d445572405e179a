// Stand-in for Create's DisplayLinkBlockEntity: reads text from the display source at its source position.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayLinkBlockEntity extends BlockEntity {
    private BlockPos sourcePos;
    private List<MutableComponent> text = List.of();
    private int ticksSinceRefresh;

    public DisplayLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public BlockPos getSourcePos() {
        return sourcePos;
    }

    /** The source the link's item selected, set when the link is placed. */
    void setSourcePos(BlockPos sourcePos) {
        this.sourcePos = sourcePos;
    }

    /** The lines last written to the display target. */
    public List<MutableComponent> getText() {
        return text;
    }

    /** The display source for the block entity at the source position, or null. */
    public DisplaySource getSource() {
        if (level == null || sourcePos == null) return null;
        BlockEntity be = level.getBlockEntity(sourcePos);
        return be == null ? null : DisplaySource.BY_BLOCK_ENTITY.get(be.getType());
    }

    /** Reads the source now and keeps its lines. */
    public void updateGatheredData() {
        ticksSinceRefresh = 0;
        DisplaySource source = getSource();
        text = source == null ? List.of() : source.provideText(new DisplayLinkContext(level, sourcePos), new DisplayTargetStats(1, 32));
    }

    /** Passive refresh at the source's interval. */
    public void tick() {
        DisplaySource source = getSource();
        if (source != null && ++ticksSinceRefresh >= source.getPassiveRefreshTicks()) {
            updateGatheredData();
        }
    }
}
