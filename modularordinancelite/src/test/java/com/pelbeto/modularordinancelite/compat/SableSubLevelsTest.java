/*
 * Checks that the portable laser designator stores a point hit on a Sable sub-level in world
 * coordinates rather than plot coordinates. A sub-level is added and the player stands inside its
 * plot looking straight down. After designating, the stored target is compared with the world
 * position. The sub-level is then removed and the same aim is expected to give the raw
 * coordinates.
 */
package com.pelbeto.modularordinancelite.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.item.LaserDesignatorUtil;
import com.pelbeto.modularordinancelite.registry.ModItems;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 19: a point designated on a Sable sub-level is kept in world space. */
class SableSubLevelsTest {
    /**
     * Starts using the designator, holds it for 30 ticks, releases it and returns the target
     * stored on the stack. Thirty ticks is the hold that the portable designator test shows is
     * long enough to lock a point.
     */
    static double[] designate(MinecraftServer server, ServerPlayer player, ItemStack designator) {
        player.gameMode.useItem(player, player.serverLevel(), designator, InteractionHand.MAIN_HAND);
        Main.tick(server, 30);
        player.releaseUsingItem();
        return LaserDesignatorUtil.getTarget(designator);
    }

    @Test
    void aPointDesignatedOnASubLevelIsStoredWhereItIsInTheWorld() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // Plot chunk (5000, 5000) shown with its corner at (100, 20, 200); the player looks down on its floor.
        SubLevel ship = new SubLevel(level, new LevelPlot(level, 5000, 5000, 1), new Vec3(100, 20, 200));
        SableCompanion.INSTANCE.addSubLevel(ship);
        // Chunk 5000 starts at block 80000 (5000 × 16), so the player stands 8.5 blocks into the
        // plot on x and z.
        ServerPlayer player = TestHost.player(level, "Spotter", 80008.5, -60, 80008.5);
        player.setXRot(90);
        ItemStack designator = new ItemStack(ModItems.PORTABLE_LASER_DESIGNATOR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, designator);
        // Expected point: the floor hit at (80008.5, -60, 80008.5), taken relative to the plot
        // corner as (8.5, -60, 8.5), then shifted by the shown corner (100, 20, 200), giving
        // 108.5, -40, 208.5.
        assertArrayEquals(new double[] {108.5, -40, 208.5}, designate(server, player, designator), 1e-9);

        SableCompanion.INSTANCE.removeSubLevel(ship);
        // With the sub-level gone, the same stack is designated again and the new point overwrites
        // the old one, left in raw world coordinates.
        assertArrayEquals(new double[] {80008.5, -60, 80008.5}, designate(server, player, designator), 1e-9);
    }
}
