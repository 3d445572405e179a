/*
 * Builds a thruster, tank and copper warhead stack on a pad at (300, -60, 0) and places a missile
 * programmer one block east. It then drives the programmer through item use and its UI on a
 * started test server. A portable laser designator hands it a target, and a linked designator is
 * linked, unlinked and relinked. An empty-hand click opens the UI, whose text fields edit the
 * target Y and the channel, and those edits are checked after a save and reload. Finally the
 * launch button fires a missile carrying them, and the clear button drops the target.
 */
package com.pelbeto.modularordinancelite.modular.blockentity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.item.LaserDesignatorUtil;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MissileProgrammerTest {
    /**
     * Puts the stack in the main hand, replacing whatever was there, and uses it on the centre of
     * the given block face. Placing, designating and opening the UI all go through the server's
     * normal item-use path.
     */
    static void click(ServerPlayer player, ItemStack held, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /**
     * Takes the first Label whose id matches target_readout; orElseThrow fails the test if the UI
     * has none.
     */
    static String readout(ModularUI ui) {
        return ui.getUI().selectRegex("target_readout", Label.class).findFirst().orElseThrow().getText().getString();
    }

    @Test
    void programmedFromADesignatorAndTheUiThenLaunchedFromTheUi() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        ServerPlayer gunner = TestHost.player(level, "Gunner", 301.5, -60, 3.5);
        // prog sits at (301, -60, 0), the position the linked designator is expected to store.
        BlockPos pad = new BlockPos(300, -60, 0), prog = pad.relative(Direction.EAST);
        level.setBlockAndUpdate(pad, ModBlocks.THRUSTER.get().defaultBlockState());
        level.setBlockAndUpdate(pad.above(), ModBlocks.TANK.get().defaultBlockState());
        level.setBlockAndUpdate(pad.above(2), ModBlocks.COPPER_WARHEAD.get().defaultBlockState());
        // Using the programmer item on the top face of the block below places it at prog.
        click(gunner, new ItemStack(ModItems.MISSILE_PROGRAMMER.get()), prog.below(), Direction.UP);

        ItemStack designator = new ItemStack(ModItems.PORTABLE_LASER_DESIGNATOR.get());
        // The stored X keeps its fraction: the readout below shows 40, while the reloaded block
        // entity returns 40.2.
        LaserDesignatorUtil.setTarget(designator, 40.2, -61, 80);
        click(gunner, designator, prog, Direction.UP);
        ItemStack linked = new ItemStack(ModItems.LINKED_LASER_DESIGNATOR.get());
        click(gunner, linked, prog, Direction.UP);
        assertArrayEquals(new long[] {301, -60, 0}, LaserDesignatorUtil.getLinks(linked).get(0));
        // Sneak-clicking the programmer unlinks it; a plain click links it again.
        gunner.setShiftKeyDown(true);
        click(gunner, linked, prog, Direction.UP);
        assertEquals(List.of(), LaserDesignatorUtil.getLinks(linked));
        gunner.setShiftKeyDown(false);
        click(gunner, linked, prog, Direction.UP);
        assertEquals(1, LaserDesignatorUtil.getLinks(linked).size());

        click(gunner, ItemStack.EMPTY, prog, Direction.UP);
        ModularUI ui = BlockUIMenuType.getOpenUI(gunner);
        assertEquals("Target: 40, -61, 80", readout(ui));
        ui.getUI().selectRegex("target_y", TextField.class).findFirst().orElseThrow().setText("-50");
        // The spaces around the channel text are accepted; the reload check reads 7.
        ui.getUI().selectRegex("freq_value", TextField.class).findFirst().orElseThrow().setText(" 7 ");
        // One server tick passes before the readout is read back, and only then is it expected to
        // show the typed Y of -50.
        Main.tick(server, 1);
        assertEquals("Target: 40, -50, 80", readout(ui));

        var be = (MissileProgrammerBlockEntity) level.getBlockEntity(prog);
        // Saving to a tag and loading a fresh block entity from it checks that the values persist,
        // not just the live object's fields.
        var reloaded = (MissileProgrammerBlockEntity) BlockEntity.loadStatic(prog, be.getBlockState(),
                be.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(List.of(40.2, -50.0, 80.0, 7), List.of(reloaded.targetX(), reloaded.targetY(), reloaded.targetZ(), reloaded.freqValue()));

        ui.click("launch_btn");
        // The missile is looked for within 5 blocks of the pad's block box; get(0) throws if the
        // launch spawned none.
        ModularMissileEntity missile = level.getEntitiesOfClass(ModularMissileEntity.class, new AABB(pad).inflate(5)).get(0);
        assertEquals(new Vec3(40.2, -50, 80), missile.programmedTargetPos());
        assertEquals(7, missile.getFrequency().channel());

        ui.click("clear_btn");
        Main.tick(server, 1);
        assertFalse(be.hasTarget());
        // With no target, the readout falls back to the programmer's own position.
        assertEquals("Target: 301, -60, 0", readout(ui));
    }
}
