/*
 * Exercises tier upgrades of thruster and tank blocks through a player's clicks, a powered
 * dispenser, creative pick-block and breaking the block. Two helpers drive the tests. click puts a
 * stack in the main hand and uses it on a block's top face. takeDrops removes the dropped items
 * near a block and returns their kinds, so each check sees only new drops. Nozzles set a
 * thruster's tier and fuel cores set a tank's; the tests check which items are used up, kept or
 * dropped.
 */
package com.pelbeto.modularordinancelite.modular.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TierUpgradeTest {
    /**
     * The hit is on the upper face at the block's centre, so a placeable item goes on top of pos,
     * which the pick-block step relies on.
     */
    static void click(ServerPlayer player, ItemStack held, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Items lying at the block, taken away (as if picked up) so later checks see only new drops. */
    static List<Item> takeDrops(ServerLevel level, BlockPos pos) {
        // inflate(1) reaches one block around pos, so items popping out beside the block are
        // caught as well.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        // Discarding the items keeps them out of later calls.
        drops.forEach(ItemEntity::discard);
        return drops.stream().map(e -> e.getItem().getItem()).toList();
    }

    @Test
    void upgradedByHandAndByDispenserKeptThroughPickBlockAndDroppedOnBreak() {
        ServerLevel level = TestHost.start().overworld();
        // The player stands 3 blocks from the thruster and about 3.6 from the tank.
        ServerPlayer smith = TestHost.player(level, "Smith", 400.5, -60, 3.5);
        // The dispenser sits south of the tank and is later set to face north into it.
        BlockPos thruster = new BlockPos(400, -60, 0), tank = new BlockPos(402, -60, 0), dispenser = tank.relative(Direction.SOUTH);
        level.setBlockAndUpdate(thruster, ModBlocks.THRUSTER.get().defaultBlockState());
        level.setBlockAndUpdate(tank, ModBlocks.TANK.get().defaultBlockState());

        // A stack of two, so a use that consumes one item leaves one to count.
        ItemStack steel = new ItemStack(ModItems.NOZZLES[2].get(), 2);
        click(smith, steel, thruster);
        assertEquals(ThrusterTier.STEEL, level.getBlockState(thruster).getValue(IronThrusterBlock.TIER));
        assertEquals(1, steel.getCount());
        // The same tier again changes nothing: the nozzle stays and the item is kept.
        click(smith, steel, thruster);
        assertEquals(ThrusterTier.STEEL, level.getBlockState(thruster).getValue(IronThrusterBlock.TIER));
        assertEquals(1, steel.getCount());
        // A higher nozzle replaces the steel one, and the steel one drops as an item.
        click(smith, new ItemStack(ModItems.NOZZLES[3].get()), thruster);
        assertEquals(List.of(ModItems.NOZZLES[2].get()), takeDrops(level, thruster));
        // An empty hand removes the nozzle: the thruster goes back to COPPER and NOZZLES[3] drops.
        click(smith, ItemStack.EMPTY, thruster);
        assertEquals(ThrusterTier.COPPER, level.getBlockState(thruster).getValue(IronThrusterBlock.TIER));
        assertEquals(List.of(ModItems.NOZZLES[3].get()), takeDrops(level, thruster));

        level.setBlockAndUpdate(dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.NORTH));
        ((DispenserBlockEntity) level.getBlockEntity(dispenser)).setItem(4, new ItemStack(ModItems.FUEL_CORES[1].get()));
        // A redstone block south of the dispenser powers it, firing the core in slot 4 into the
        // tank.
        level.setBlockAndUpdate(dispenser.relative(Direction.SOUTH), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(TankTier.IRON, level.getBlockState(tank).getValue(IronTankBlock.TIER));
        // The core is used up, not ejected.
        assertTrue(((DispenserBlockEntity) level.getBlockEntity(dispenser)).getItem(4).isEmpty());

        // With instabuild on, pickBlock gives a tank item that keeps the IRON tier, as the
        // placement below shows.
        smith.getAbilities().instabuild = true;
        ItemStack picked = smith.gameMode.pickBlock(tank);
        // Clicking the top of the block below and west of the tank places the item at the tank's
        // west neighbour.
        click(smith, picked, tank.relative(Direction.WEST).below());
        assertEquals(TankTier.IRON, level.getBlockState(tank.relative(Direction.WEST)).getValue(IronTankBlock.TIER));
        // Instabuild is turned off again so that breaking the tank drops items.
        smith.getAbilities().instabuild = false;
        smith.gameMode.destroyBlock(tank);
        // The fuel core comes back among the drops.
        assertTrue(takeDrops(level, tank).contains(ModItems.FUEL_CORES[1].get()));
    }

    @Test
    void wrongKindOrSameTierChangesNothingAndCreativeKeepsTheItem() {
        ServerLevel level = TestHost.start().overworld();
        ServerPlayer smith = TestHost.player(level, "Smith", 500.5, -60, 3.5);
        // These blocks are at x 500, apart from the first test's blocks at x 400.
        BlockPos thruster = new BlockPos(500, -60, 0), dispenser = thruster.relative(Direction.SOUTH);
        level.setBlockAndUpdate(thruster, ModBlocks.THRUSTER.get().defaultBlockState());
        // A fuel core is meant for tanks: on a thruster it neither upgrades the block nor is used
        // up.
        ItemStack core = new ItemStack(ModItems.FUEL_CORES[2].get());
        click(smith, core, thruster);
        assertEquals(ThrusterTier.COPPER, level.getBlockState(thruster).getValue(IronThrusterBlock.TIER));
        assertEquals(1, core.getCount());

        // In creative the upgrade still happens, but the stack keeps its count.
        smith.getAbilities().instabuild = true;
        ItemStack steel = new ItemStack(ModItems.NOZZLES[2].get());
        click(smith, steel, thruster);
        assertEquals(ThrusterTier.STEEL, level.getBlockState(thruster).getValue(IronThrusterBlock.TIER));
        assertEquals(1, steel.getCount());
        // A mismatched core on the upgraded thruster does not strip its nozzle either.
        click(smith, core, thruster);
        assertEquals(ThrusterTier.STEEL, level.getBlockState(thruster).getValue(IronThrusterBlock.TIER));

        level.setBlockAndUpdate(dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.NORTH));
        ((DispenserBlockEntity) level.getBlockEntity(dispenser)).setItem(0, steel);
        // The dispenser fires a nozzle of the thruster's current tier. Nothing lands near the
        // thruster, so the nozzle was not ejected as a dropped item either.
        level.setBlockAndUpdate(dispenser.relative(Direction.SOUTH), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals(1, steel.getCount());
        assertTrue(takeDrops(level, thruster).isEmpty());
    }
}
