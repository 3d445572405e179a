// Stand-in for Create's DisplaySource: produces the lines a Display Link writes to its target.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class DisplaySource {
    /** Which source reads a block entity of a given type. */
    public static final SimpleRegistry<BlockEntityType<?>, DisplaySource> BY_BLOCK_ENTITY = new SimpleRegistry<>();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    /** How often (in ticks) a Display Link re-reads this source on its own. */
    public int getPassiveRefreshTicks() {
        return 100;
    }

    protected abstract String getTranslationKey();

    public static DisplaySource get(ResourceLocation id) {
        return CreateBuiltInRegistries.DISPLAY_SOURCE.get(id);
    }
}
