// Stand-in for Create's mod class: loading it (the host does, when Create is on the classpath) registers the
// Create content the mod works with: the Display Link (create:display_link block, item and block entity type)
// and the data component its item keeps the selected source in.
package com.simibubi.create;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlock;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Create {
    public static final Block DISPLAY_LINK = Registry.register(BuiltInRegistries.BLOCK, "create:display_link",
            new DisplayLinkBlock(BlockBehaviour.Properties.of().noOcclusion()));
    public static final BlockEntityType<DisplayLinkBlockEntity> DISPLAY_LINK_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, "create:display_link",
            BlockEntityType.Builder.<DisplayLinkBlockEntity>of(
                    (pos, state) -> new DisplayLinkBlockEntity(Create.DISPLAY_LINK_BLOCK_ENTITY, pos, state), DISPLAY_LINK)
                    .build(null));
    public static final Item DISPLAY_LINK_ITEM = Registry.register(BuiltInRegistries.ITEM, "create:display_link",
            new DisplayLinkBlockItem(DISPLAY_LINK, new Item.Properties()));
    public static final DataComponentType<BlockPos> CLICK_TO_LINK_DATA = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE, "create:click_to_link_data", new DataComponentType<>());

    private Create() {
    }
}
