/*
 * Fires anti-radar seeker missiles on channel 5 from pads against radars placed by Pads.radar and
 * flies them with Pads.fly. The recorded explosion requests from Pads.blasts are then read, and
 * their cause strings tell how each flight ended. The tests cover which radar is chosen, a radar
 * that joins the missile's channel, the look cone of aimed launches, and a radar on a Sable
 * sub-level found at its world position.
 */
package com.pelbeto.modularordinancelite.modular.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.registry.ModBlocks;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 10: anti-radar missiles fired by redstone against radars fed through their energy capability. */
class AntiRadarSeekerTest {
    /**
     * Pad at (0, -60, z) facing up, fitted with the anti-radar head on channel 5; a null target
     * means no programmed point.
     */
    static ModularMissileEntity arm(ServerLevel level, int z, Vec3 target) {
        return Pads.launch(level, new BlockPos(0, -60, z), Direction.UP, ModBlocks.ANTI_RADAR_SEEKER_HEAD.get(), target, 5);
    }

    @Test
    void itHomesOnTheNearestPoweredRadarNotOnItsFrequency() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // The unpowered radar nearest the pad is passed over.
        Pads.radar(level, new BlockPos(100, -60, 3000), 0, 0);
        // Powered but on channel 5, the missile's own, so it is passed over too.
        Pads.radar(level, new BlockPos(150, -60, 3000), 100_000, 5);
        Pads.radar(level, new BlockPos(250, -60, 3000), 100_000, 6);
        Pads.radar(level, new BlockPos(280, -60, 3000), 100_000, 6);
        Main.tick(server, 4);
        Pads.fly(server, arm(level, 3000, new Vec3(300, -60, 3000)), 400);
        Main.tick(server, 1);
        ExplosionRequest blast = Pads.blasts(level).get(0);
        assertEquals("anti_radar_proximity", blast.cause());
        // The blast lands within 6 blocks of the radar at x 250, not the farther one at 280.
        assertTrue(new Vec3(blast.x(), blast.y(), blast.z()).distanceTo(new Vec3(250.5, -59.5, 3000.5)) <= 6);
    }

    @Test
    void aRadarTurnedFriendlyAfterLockEndsTheMissile() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        var radar = Pads.radar(level, new BlockPos(200, -60, 3100), 100_000, 6);
        Main.tick(server, 4);
        // No programmed point: it scans all around from the pad and locks at once.
        ModularMissileEntity m = arm(level, 3100, null);
        Main.tick(server, 20);
        // Moving the locked radar onto channel 5 makes it friendly; two ticks later the missile is
        // gone with cause lock_loss.
        radar.setFreqValue(5);
        Main.tick(server, 2);
        assertTrue(m.isRemoved());
        assertEquals("lock_loss", Pads.blasts(level).get(0).cause());
    }

    @Test
    void aimedLaunchesOnlyLookWithinSixtyDegreesOfTheProgrammedPoint() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // This radar lies at x -150, behind the pad, while the programmed point is at x 300.
        Pads.radar(level, new BlockPos(-150, -60, 3200), 100_000, 6);
        Main.tick(server, 4);
        ModularMissileEntity m = arm(level, 3200, new Vec3(300, -60, 3200));
        Pads.fly(server, m, 600);
        Main.tick(server, 1);
        assertTrue(Pads.blasts(level).get(0).cause().startsWith("block:"));
        // Ignoring the radar, the missile flies on to the programmed point and hits a block there.
        assertTrue(m.getX() > 250, m.position().toString());
    }

    @Test
    void itHomesOnARadarOnASableSubLevelWhereItIsInTheWorld() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // Plot chunks 4000..4001 shown with their corner at (400, 10, 3300).
        SubLevel ship = new SubLevel(level, new LevelPlot(level, 4000, 4000, 2), new Vec3(400, 10, 3300));
        SableCompanion.INSTANCE.addSubLevel(ship);
        try {
            // Plot chunk 4000 starts at block 4000 × 16 = 64000, so this block is 5 and 7 blocks
            // in from the plot corner. Adding the corner offset (400, 10, 3300) puts it at world
            // (405.5, -49.5, 3307.5), with y -60 + 10 = -50.
            Pads.radar(level, new BlockPos(64005, -60, 64007), 100_000, 6);
            Main.tick(server, 4);
            Pads.fly(server, Pads.launch(level, new BlockPos(250, -60, 3300), Direction.UP,
                    ModBlocks.ANTI_RADAR_SEEKER_HEAD.get(), null, 5), 400);
            Main.tick(server, 1);
        } finally {
            // The sub-level is removed even if the launch throws, so it does not stay in the
            // shared companion.
            SableCompanion.INSTANCE.removeSubLevel(ship);
        }
        ExplosionRequest blast = Pads.blasts(level).get(0);
        assertEquals("anti_radar_proximity", blast.cause());
        assertTrue(new Vec3(blast.x(), blast.y(), blast.z()).distanceTo(new Vec3(405.5, -49.5, 3307.5)) <= 6);
    }
}
