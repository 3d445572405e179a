/*
 * Checks the portable laser designator. A release before the full charge does nothing, a charged
 * release locks the ground point and marks the item with foil and tooltip text, and aiming at the
 * sky keeps the old target. A sneak-use clears the target. The static helpers are shared with the
 * other item tests.
 */
package com.pelbeto.modularordinancelite.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** Job 14: the portable designator held, released and sneak-used by a player. */
class PortableLaserDesignatorTest {
    /** Right-click in the air with the main-hand item. */
    static void use(ServerPlayer player) {
        // Uses the main-hand item in the air, not against a block, through the server's game mode
        // as a real click would.
        player.gameMode.useItem(player, player.serverLevel(), player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
    }

    /** Right-click, hold for the given ticks, let go. */
    static void hold(MinecraftServer server, ServerPlayer player, int ticks) {
        // The ticks pass while the item is in use, so the charge counts the held time before the
        // release.
        use(player);
        Main.tick(server, ticks);
        player.releaseUsingItem();
    }

    static String lastMessage(ServerPlayer player) {
        // Returns an empty string when the player has received no message, so a check against a
        // real message fails instead of throwing.
        List<Component> all = player.getReceivedMessages();
        return all.isEmpty() ? "" : all.get(all.size() - 1).getString();
    }

    static List<String> tooltip(ItemStack stack) {
        // Builds the hover lines on the server with an empty tooltip context and the normal flag,
        // and returns their plain text.
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void chargedReleaseLocksTheGroundPointAndSneakUseClearsIt() {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.player(server.overworld(), "Spotter", 0.5, -60, 0.5);
        player.setXRot(90);
        ItemStack designator = new ItemStack(ModItems.PORTABLE_LASER_DESIGNATOR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, designator);

        // Twenty-nine ticks is one short of the charge: no target is stored and no message is
        // sent.
        hold(server, player, 29);
        assertFalse(LaserDesignatorUtil.hasTarget(designator));
        assertTrue(player.getReceivedMessages().isEmpty());

        hold(server, player, 30);
        assertArrayEquals(new double[] {0.5, -60, 0.5}, LaserDesignatorUtil.getTarget(designator), 1e-9);
        // The point (0.5, -60, 0.5) is shown as 1, -60, 1, so the message rounds the coordinates
        // rather than flooring them.
        assertEquals("Target locked: 1, -60, 1", lastMessage(player));
        assertTrue(designator.getItem().isFoil(designator));
        assertEquals("Locked target: 1, -60, 1", tooltip(designator).get(0));
        // Holding shift on the client window adds the usage line to the tooltip; it is reset right
        // after so later tooltip checks see the normal lines.
        Minecraft.getInstance().getWindow().setShiftDown(true);
        assertEquals("How to use", tooltip(designator).get(1));
        Minecraft.getInstance().getWindow().setShiftDown(false);

        // Sky above: nothing to hit within reach; the old target stays.
        player.setXRot(-90);
        hold(server, player, 40);
        assertEquals("No target in crosshair (max 1024b)", lastMessage(player));
        // A failed designation leaves the earlier target on the stack.
        assertTrue(LaserDesignatorUtil.hasTarget(designator));

        player.setShiftKeyDown(true);
        use(player);
        assertEquals("Target cleared", lastMessage(player));
        assertFalse(designator.getItem().isFoil(designator));
        assertEquals("No target set", tooltip(designator).get(0));
    }
}
