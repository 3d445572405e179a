package com.pelbeto.modularordinancelite.modular.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 8: missiles fired by redstone fly by their own guidance. */
class FlightAndGuidanceTest {
    static double apex(List<double[]> track) {
        return track.stream().mapToDouble(p -> p[1]).max().orElseThrow();
    }

    @Test
    void aProgrammedMissileClimbsLoftsCutsItsMotorAndComesDownOnTheTarget() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        Vec3 target = new Vec3(400, -60, 1100);
        ModularMissileEntity m = Pads.launch(level, new BlockPos(0, -60, 1000), Direction.UP, ModBlocks.COPPER_WARHEAD.get(), target, 0);
        List<double[]> track = Pads.fly(server, m, 600);

        // Straight up first, then a lofted arc far above the line to the target.
        assertEquals(0.5, track.get(20)[0], 1e-9);
        assertTrue(track.get(20)[1] > 0);
        assertTrue(apex(track) > 150);
        // The motor was cut once a coast would reach the target: the reserve is untouched.
        assertTrue(m.isRemoved());
        assertTrue(m.currentFuel() > m.reserveFuel() + 30);
        assertTrue(m.position().distanceTo(target) < 6, m.position().toString());
        // Its velocity is held to the 4 blocks/tick cap; the impact sets off the warhead a tick later.
        assertTrue(track.stream().allMatch(p -> p[4] <= 4 + 1e-9));
        Main.tick(server, 1);
        assertTrue(Pads.blasts(level).get(0).cause().startsWith("block:"));
    }

    @Test
    void pastItsMainFuelTheTerminalPhaseBurnsTheReserveAtThirtyPercent() {
        MinecraftServer server = TestHost.start();
        Vec3 target = new Vec3(1400, -60, 1020);
        ModularMissileEntity m = Pads.launch(server.overworld(), new BlockPos(0, -60, 1020), Direction.UP, ModBlocks.COPPER_WARHEAD.get(), target, 0);
        List<double[]> track = Pads.fly(server, m, 800);

        int i = 0;
        while (track.get(i)[3] > m.reserveFuel()) i++;
        // Netherite burns 0.3 a tick on the main fuel, 0.09 in terminal correction.
        assertEquals(0.3, track.get(i - 2)[3] - track.get(i - 1)[3], 1e-4);
        assertEquals(0.09, track.get(i + 2)[3] - track.get(i + 3)[3], 1e-4);
        assertTrue(m.position().distanceTo(target) < 3, m.position().toString());
    }

    @Test
    void withoutATargetItFliesStraightOnAndAWallLaunchStaysLevel() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // Floor pad facing north: shot 80 degrees up toward north, then thrust along its heading, never turning.
        ModularMissileEntity up = Pads.launch(level, new BlockPos(0, -60, 1040), Direction.UP, ModBlocks.COPPER_WARHEAD.get(), null, 0);
        List<double[]> track = Pads.fly(server, up, 400);
        for (int i = 1; i < track.size(); i++) {
            assertEquals(0.5, track.get(i)[0]);
            assertTrue(track.get(i)[2] < track.get(i - 1)[2]);
        }
        assertTrue(apex(track) > 400);

        // On a wall facing east: level flight, where a plain arrow would have dropped about 20 blocks.
        ModularMissileEntity wall = Pads.launch(level, new BlockPos(0, 100, 1060), Direction.EAST, ModBlocks.COPPER_WARHEAD.get(), null, 0);
        track = Pads.fly(server, wall, 30);
        assertEquals(100.5, track.get(29)[1], 5);
        assertTrue(track.get(29)[0] > 100);
    }

    @Test
    void aDirectHitOnAPlayerHurtsThemAndSetsOffTheWarheadThere() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        ServerPlayer player = TestHost.player(level, "Target", 20.5, -60, 1100.5);
        ModularMissileEntity m = Pads.launch(level, new BlockPos(0, -60, 1100), Direction.EAST, ModBlocks.COPPER_WARHEAD.get(), null, 0);
        Pads.fly(server, m, 40);
        // Hurt by the hit itself; the warhead goes off a tick later.
        assertTrue(player.getHealth() < player.getMaxHealth());
        Main.tick(server, 1);
        ExplosionRequest blast = Pads.blasts(level).get(0);
        assertEquals("entity:entity.minecraft.player", blast.cause());
        assertTrue(new Vec3(blast.x(), blast.y(), blast.z()).distanceTo(player.position()) < 5, blast.toString());
    }

    @Test
    void aFlightTimesOutFourHundredTicksAfterItsBurnBudget() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        ModularMissileEntity m = Pads.launch(level, new BlockPos(0, 200, 1080), Direction.EAST, ModBlocks.COPPER_WARHEAD.get(), null, 0);
        // Netherite motor, 96 fuel at 0.3 a tick: 320 + 400 ticks powered, then 400 of coast.
        m.setTime(1119);
        Main.tick(server, 1);
        assertFalse(m.isRemoved());
        Main.tick(server, 2);
        assertTrue(m.isRemoved());
        assertEquals("timeout", Pads.blasts(level).get(0).cause());
    }
}
