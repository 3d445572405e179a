/*
 * Checks that a Create Display Link placed by a player against a radar shows the radar's readout,
 * first with no threats and then with one. The player first selects the radar by sneak-using the
 * link item on it, then places the link with a normal click. The test then reads the link's text
 * after a few server ticks and compares it with values taken from the radar itself.
 */
package com.pelbeto.modularordinancelite.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.pelbeto.modularordinancelite.modular.entity.Pads;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 18: a Display Link pointed at a radar and placed by a player shows the radar source's text. */
class CreateDisplaySourceTest {
    /**
     * Right-clicks the top face of the block at pos with the main-hand item, aiming at the block's
     * centre, as a player's use on a block would.
     */
    static void click(ServerPlayer player, BlockPos pos) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Joins every line of the link's text into one string with no separator, so the assertions
     * compare the whole readout at once.
     */
    static String text(DisplayLinkBlockEntity link) {
        return link.getText().stream().map(MutableComponent::getString).reduce("", String::concat);
    }

    @Test
    void aDisplayLinkPlacedOnARadarShowsItsThreats() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        BlockPos radarPos = new BlockPos(0, -60, 7000);
        RadarBlockEntity radar = Pads.radar(level, radarPos, 1_000_000, 0);
        ServerPlayer player = TestHost.player(level, "engineer", 0.5, -60, 6995);
        player.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("create:display_link"))));
        // Sneaking, the click reaches the link item instead of the radar's own readout: the radar is selected.
        player.setShiftKeyDown(true);
        click(player, radarPos);
        player.setShiftKeyDown(false);
        // The click lands on the top face of the block at y -61, so the link is placed one block
        // up, at the position read on the next line.
        click(player, new BlockPos(3, -61, 7000));
        DisplayLinkBlockEntity link = (DisplayLinkBlockEntity) level.getBlockEntity(new BlockPos(3, -60, 7000));
        // Two ticks give the link time to pull its first text from the radar before it is read.
        Main.tick(server, 2);
        // The range in the expected text comes from the radar itself, so this line does not change
        // if the range calculation does.
        assertEquals("THREATS: 0 | RANGE: " + radar.effectiveRange() + "m", text(link));

        // The spawned copper entity is 50 blocks north-east of nothing else: it stands on the
        // radar's x and y, 50 blocks further along z.
        TestHost.console(server, "emm spawn copper 0 -60 7050");
        Main.tick(server, 4);
        // The nearest distance is formatted with one decimal, the same way the readout is expected
        // to print it.
        assertEquals(String.format("THREATS: 1 | NEAREST: %.1fm", radar.getLastNearestDistance()), text(link));
    }
}
