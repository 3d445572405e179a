/*
 * Spawns inbound copper missiles with the /emm spawn console command and launches IR seeker
 * missiles against them from upward pads. The tests check the chosen lock, radar cueing on a
 * shared channel, salvo splitting between seekers on one channel, and how flights end. Pads.blasts
 * records each ending as a cause string, so the order of causes shows which seeker or threat ended
 * first.
 */
package com.pelbeto.modularordinancelite.modular.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 9: IR seekers fired by redstone against inbound missiles spawned by the operator's /emm spawn. */
class IrSeekerTest {
    /** Inbound copper missiles aimed at the ground points (x, z), in that order, 20 ticks into their fall. */
    static List<ModularMissileEntity> inbound(MinecraftServer server, int... xz) {
        for (int i = 0; i < xz.length; i += 2) TestHost.console(server, "emm spawn copper " + xz[i] + " -60 " + xz[i + 1]);
        Main.tick(server, 20);
        // The box spans x -500 to 500, y 0 to 320 and z -500 to 9000, covering every spawn point
        // these tests use.
        return server.overworld().getEntitiesOfClass(ModularMissileEntity.class, new AABB(-500, 0, -500, 500, 320, 9000));
    }

    static ModularMissileEntity seeker(ServerLevel level, int x, int z, int freq) {
        // No programmed point is given; freq sets the seeker's channel.
        return Pads.launch(level, new BlockPos(x, -60, z), Direction.UP, ModBlocks.ORDINANCE_IR_SEEKER_HEAD.get(), null, freq);
    }

    @Test
    void aSeekerLocksTheNearestInboundAndItsProximityFuzeKillsIt() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // The threats are aimed at x 20 and x 200, so the seeker at x 0 should pick the first.
        List<ModularMissileEntity> threats = inbound(server, 20, 2000, 200, 2000);
        ModularMissileEntity s = seeker(level, 0, 2000, 0);
        Main.tick(server, 5);
        assertEquals(threats.get(0).getId(), s.getLockEntityId());
        // No radar is placed, so the lock is the seeker's own and not radar-assigned.
        assertFalse(s.isRadarAssigned());

        Pads.fly(server, s, 200);
        Main.tick(server, 1);
        assertTrue(threats.get(0).isRemoved());
        assertFalse(threats.get(1).isRemoved());
        List<String> causes = Pads.blasts(level).stream().map(ExplosionRequest::cause).toList();
        // The threat's intercept_kill is recorded before the seeker's own seeker_proximity blast.
        assertEquals(List.of("intercept_kill", "seeker_proximity"), causes);
        assertTrue(s.position().distanceTo(threats.get(0).position()) < 6);
    }

    @Test
    void aRadarCuedSeekerTakesTheLockPublishedOnItsFrequency() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        Pads.radar(level, new BlockPos(0, -60, 2100), 1_000_000, 7);
        ModularMissileEntity threat = inbound(server, 30, 2100).get(0);

        ModularMissileEntity other = seeker(level, 0, 2110, 8);
        // On channel 8 the seeker finds no radar lock: no assignment and a lock id of 0.
        assertFalse(other.isRadarAssigned());
        assertEquals(0, other.getLockEntityId());
        ModularMissileEntity cued = seeker(level, 0, 2120, 7);
        assertTrue(cued.isRadarAssigned());
        // Read right after launch, with no tick, the channel-7 seeker already holds the radar's
        // threat.
        assertEquals(threat.getId(), cued.getLockEntityId());
    }

    @Test
    void seekersOfOneFrequencySplitASalvo() {
        MinecraftServer server = TestHost.start();
        List<ModularMissileEntity> threats = inbound(server, 20, 2200, 40, 2200);
        ModularMissileEntity a = seeker(server.overworld(), 0, 2200, 3);
        ModularMissileEntity b = seeker(server.overworld(), 0, 2210, 3);
        Main.tick(server, 5);
        assertNotEquals(0, a.getLockEntityId());
        assertNotEquals(0, b.getLockEntityId());
        // Two seekers on channel 3 lock different threats and between them cover both.
        assertNotEquals(a.getLockEntityId(), b.getLockEntityId());
        assertTrue(threats.stream().allMatch(t -> t.getId() == a.getLockEntityId() || t.getId() == b.getLockEntityId()));
    }

    @Test
    void losingTheLockOrMakingNoHeadwayEndsTheSeeker() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        List<ModularMissileEntity> threats = inbound(server, 20, 2300, 20, 2700, 20, 3100);
        ModularMissileEntity lost = seeker(level, 0, 2300, 0);
        ModularMissileEntity stalled = seeker(level, 0, 2700, 0);
        ModularMissileEntity chaser = seeker(level, 0, 3100, 0);
        Main.tick(server, 5);
        // Removing lost's target makes it end two ticks later with lock_loss.
        threats.get(0).discard();
        Main.tick(server, 2);
        assertTrue(lost.isRemoved());
        assertEquals("lock_loss", Pads.blasts(level).get(0).cause());

        // A hovering target that keeps pace 40 blocks ahead: no 6-block gain within 100 ticks. Another, fleeing
        // at 2 blocks a tick from 340 blocks off, is closed on steadily but never 6 blocks in a tick: no stall.
        for (int i = 0; i < 300 && !chaser.isRemoved(); i++) {
            // The loop ends early once the chaser is removed, and otherwise after 300 ticks.
            Main.tick(server, 1);
            // Each tick, stalled's target is put 40 blocks ahead along stalled's heading, until
            // stalled is gone.
            if (!stalled.isRemoved()) threats.get(1).setPos(stalled.position().add(stalled.getDeltaMovement().normalize().scale(40)));
            threats.get(1).setDeltaMovement(Vec3.ZERO);
            // The chaser's target moves 2 blocks a tick along z, starting from 3400.
            threats.get(2).setPos(0, 100, 3400 + 2 * i);
            threats.get(2).setDeltaMovement(0, 0, 2);
        }
        Main.tick(server, 1);
        List<String> causes = Pads.blasts(level).stream().map(ExplosionRequest::cause).toList();
        // Lost ends first, then stalled by the stall rule, then the chaser's kill and its
        // proximity blast.
        assertEquals(List.of("lock_loss", "seeker_stall", "intercept_kill", "seeker_proximity"), causes);
        // More than 110 ticks shows the chaser outlasted a 100-tick stall window.
        assertTrue(chaser.tickCount > 110, "chase of " + chaser.tickCount + " ticks");
    }
}
