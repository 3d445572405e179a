/*
 * Checks the linked laser designator. Using it on missile programmers links them, and a charged
 * designation then pushes the ground point to every linked programmer in range. The result message
 * counts programmers that were updated, those out of range and those whose block is gone.
 */
package com.pelbeto.modularordinancelite.item;

import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.hold;
import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.lastMessage;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 14: linking programmers with the linked designator, then designating pushes the target to them. */
class LinkedLaserDesignatorTest {
    /**
     * Places a fresh missile programmer at pos, then uses the held item on its top face as a
     * player's right-click would.
     */
    static void link(ServerPlayer player, BlockPos pos) {
        player.level().setBlockAndUpdate(pos, ModBlocks.MISSILE_PROGRAMMER.get().defaultBlockState());
        player.gameMode.useItemOn(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void designatingUpdatesLinkedProgrammersInRangeAndCountsTheRest() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // The player starts 2000 blocks east so that the first programmer can be linked while
        // close by and is then left far behind.
        ServerPlayer player = TestHost.player(level, "Spotter", 2000.5, -60, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LINKED_LASER_DESIGNATOR.get()));
        link(player, new BlockPos(2002, -60, 0));
        // Moving the player back to the origin leaves the programmer at x 2002 about 2000 blocks
        // away, which counts as out of range.
        player.setPos(0.5, -60, 0.5);
        BlockPos near = new BlockPos(3, -60, 0);
        BlockPos broken = new BlockPos(5, -60, 0);
        link(player, near);
        assertEquals("Programmer linked", lastMessage(player));
        link(player, near);
        assertEquals("Already linked to this programmer", lastMessage(player));
        link(player, broken);
        // The programmer at broken stays in the link list, but its block is removed, so it is
        // reported as missing.
        level.removeBlock(broken, false);

        player.setXRot(90);
        // Looking straight down and holding for 30 ticks, the charge that locks a point,
        // designates the ground under the player.
        hold(server, player, 30);
        assertEquals("1 programmer updated, 1 out of range, 1 missing", lastMessage(player));
        MissileProgrammerBlockEntity programmer = (MissileProgrammerBlockEntity) level.getBlockEntity(near);
        assertArrayEquals(new double[] {0.5, -60, 0.5},
                new double[] {programmer.targetX(), programmer.targetY(), programmer.targetZ()}, 1e-9);
        // The programmer that was out of range gets no target at all; the designator does not send
        // it a stale or partial value.
        assertFalse(((MissileProgrammerBlockEntity) level.getBlockEntity(new BlockPos(2002, -60, 0))).hasTarget());
    }
}
