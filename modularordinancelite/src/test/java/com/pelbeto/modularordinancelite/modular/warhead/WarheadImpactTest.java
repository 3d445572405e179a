/*
 * Checks what each warhead does where it detonates: where its blast is placed, the crater, fire
 * and burning, bomblets, and the messages sent to a far player. blasts runs an action with
 * temporary listeners that record Pre and Post detonation events in order, and pre keeps only the
 * requests from the Pre events. Missiles are either spawned by console command and flown by
 * ticking the server, or built and detonated directly.
 */
package com.pelbeto.modularordinancelite.modular.warhead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.acoustic.AcousticProfile;
import com.pelbeto.modularordinancelite.debug.DebugMissileSpawner;
import com.pelbeto.modularordinancelite.entity.ClusterBombletEntity;
import com.pelbeto.modularordinancelite.entity.IncendiaryBombletEntity;
import com.pelbeto.modularordinancelite.event.WarheadDetonateEvent;
import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.network.AcousticEventPayload;
import com.pelbeto.modularordinancelite.network.FarExplosionPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import rbasamoyai.ritchiesprojectilelib.RitchiesProjectileLib;

/** Job 12 (and 13): what each warhead does where it goes off. */
class WarheadImpactTest {
    /** Every warhead blast (Pre, then Post when it went through) while the action runs. */
    private static List<WarheadDetonateEvent> blasts(Runnable action) {
        List<WarheadDetonateEvent> seen = new ArrayList<>();
        Consumer<WarheadDetonateEvent.Pre> pre = seen::add;
        Consumer<WarheadDetonateEvent.Post> post = seen::add;
        // Both listeners feed one list, so Pre and Post events interleave in the order they fire.
        NeoForge.EVENT_BUS.addListener(WarheadDetonateEvent.Pre.class, pre);
        NeoForge.EVENT_BUS.addListener(WarheadDetonateEvent.Post.class, post);
        try {
            action.run();
        } finally {
            // Unregistering in finally keeps these listeners from catching later blasts, even if
            // the action throws.
            NeoForge.EVENT_BUS.unregister(pre);
            NeoForge.EVENT_BUS.unregister(post);
        }
        return seen;
    }

    private static List<ExplosionRequest> pre(List<WarheadDetonateEvent> blasts) {
        // Post events are left out so that each detonation's request counts once.
        return blasts.stream().filter(e -> e instanceof WarheadDetonateEvent.Pre).map(WarheadDetonateEvent::getRequest).toList();
    }

    @Test
    void standardTiersBlastWhereTheyHitTheBunkerBusterThreeBlocksLower() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // This player stands 400 blocks away in z, and the payload checks below filter for this
        // player.
        ServerPlayer far = TestHost.player(level, "Far", 0, -60, 400);
        // Payloads recorded earlier are cleared so that the counts below are this test's own.
        NetworkRegistry.clearSentPayloads();
        List<WarheadDetonateEvent> blasts = blasts(() -> {
            TestHost.console(server, "emm spawn netherite 0 -60 0");
            // The two missiles start 100 blocks apart in x.
            TestHost.console(server, "emm spawn nuclear 100 -60 0");
            Main.tick(server, 250);
        });
        List<ExplosionRequest> pre = pre(blasts);
        // Two detonations, each giving a Pre and a Post.
        assertEquals(4, blasts.size());
        // A Post directly follows the first Pre, so each blast's Post arrives before the next
        // blast's Pre.
        assertInstanceOf(WarheadDetonateEvent.Post.class, blasts.get(1));
        // Which missile goes off first is not fixed, so the netherite request is picked by its
        // power of 10 and the nuclear one is the other.
        ExplosionRequest netherite = pre.get(pre.get(0).power() == 10f ? 0 : 1);
        ExplosionRequest nuclear = pre.get(pre.get(0).power() == 10f ? 1 : 0);
        assertEquals(50f, nuclear.power());
        // The netherite blast sits 3 blocks below the missile, while the nuclear one is at the
        // missile's own height.
        assertEquals(netherite.source().getY() - 3.0, netherite.y(), 1e-9);
        assertEquals(nuclear.source().getY(), nuclear.y(), 1e-9);
        // The nuclear crater is carved well past the block blast.
        for (int d : new int[] {-8, 8}) {
            // Blocks 8 out along x and along z, at y -61, must be gone.
            assertTrue(level.getBlockState(BlockPos.containing(nuclear.x() + d, -61, nuclear.z())).isAir());
            assertTrue(level.getBlockState(BlockPos.containing(nuclear.x(), -61, nuclear.z() + d)).isAir());
        }
        // 400 blocks away: the far-explosion notice, the blast sound and a screen shake from each.
        var sent = NetworkRegistry.sentPayloads().stream().filter(s -> s.player() == far).map(s -> s.payload()).toList();
        // One of each per detonation, so two of each.
        assertEquals(2, sent.stream().filter(p -> p instanceof FarExplosionPayload).count());
        assertEquals(2, sent.stream().filter(p -> p instanceof AcousticEventPayload a && a.profileId() == AcousticProfile.BLAST.id()).count());
        assertEquals(2, RitchiesProjectileLib.getScreenShakes(far).size());
    }

    @Test
    void incendiaryLightsASixteenBlockDiscAndBurnsAllButTheOwner() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // Both players stand 6 blocks from the missile, inside the 16-block disc.
        ServerPlayer owner = TestHost.player(level, "Owner", 6, -60, 0);
        ServerPlayer other = TestHost.player(level, "Other", -6, -60, 0);
        ModularMissileEntity missile = new ModularMissileEntity(level);
        missile.initFromStats(DebugMissileSpawner.statsFor(DebugMissileSpawner.PayloadType.INCENDIARY));
        missile.moveTo(0.5, -60, 0.5);
        missile.setOwner(owner);
        level.addFreshEntity(missile);
        // Detonation is scheduled directly rather than waiting for an impact, and three ticks let
        // it run.
        missile.scheduleDetonate("block:grass");
        Main.tick(server, 3);

        // x 16 is the disc's edge: fire is on it, the ground beneath turns to coarse dirt, and x
        // 17 stays air.
        assertTrue(level.getBlockState(new BlockPos(16, -60, 0)).is(Blocks.FIRE));
        assertTrue(level.getBlockState(new BlockPos(16, -61, 0)).is(Blocks.COARSE_DIRT));
        assertTrue(level.getBlockState(new BlockPos(17, -60, 0)).isAir());
        // The other player burns for over 900 ticks, while the owner does not burn at all.
        assertTrue(other.getRemainingFireTicks() > 900);
        assertEquals(0, owner.getRemainingFireTicks());
    }

    @Test
    void anIncendiaryBombletSetsGrassCoveredGroundAlight() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // A 15 × 15 layer of short grass covers the spot, so the bomblet must clear grass to place
        // fire.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-7, -60, -7), new BlockPos(7, -60, 7))) {
            level.setBlockAndUpdate(p, Blocks.SHORT_GRASS.defaultBlockState());
        }
        // A lone bomblet, with no parent missile.
        IncendiaryBombletEntity bomblet = new IncendiaryBombletEntity(level);
        bomblet.moveTo(0.5, -60, 0.5);
        level.addFreshEntity(bomblet);
        bomblet.scheduleDetonate("block:grass");
        Main.tick(server, 3);
        // The grass on the disc's rim is cleared and the fire takes its place; past the rim it stands.
        assertTrue(level.getBlockState(new BlockPos(6, -60, 0)).is(Blocks.FIRE));
        assertTrue(level.getBlockState(new BlockPos(7, -60, 0)).is(Blocks.SHORT_GRASS));
    }

    @Test
    void clusterWarheadsBurstInTheAirAndTheirBombletsGoOffWhereTheyLand() {
        // Each type gets its own TestHost.start() call and its own record of blasts.
        for (String type : List.of("cluster", "cluster_incendiary")) {
            MinecraftServer server = TestHost.start();
            ServerLevel level = server.overworld();
            List<ExplosionRequest> pre = pre(blasts(() -> {
                TestHost.console(server, "emm spawn " + type + " 0 -60 0");
                Main.tick(server, 300);
            }));
            // The parent makes no blast of its own: twelve bomblets do.
            assertEquals(12, pre.size(), type);
            for (ExplosionRequest r : pre) {
                // Each request's source is a bomblet of the matching kind, never the parent
                // missile.
                assertEquals(type.equals("cluster") ? ClusterBombletEntity.class : IncendiaryBombletEntity.class, r.source().getClass());
                // On the ground (y -60, or in a hole another bomblet opened), far below the burst.
                assertTrue(r.y() > -64 && r.y() < -59.5, "y " + r.y());
                if (type.equals("cluster")) {
                    // A cluster bomblet leaves no grass block under the point where it went off.
                    assertTrue(!level.getBlockState(BlockPos.containing(r.x(), -61, r.z())).is(Blocks.GRASS_BLOCK));
                } else {
                    // For the incendiary type, count the fire in a 13 × 13 area around each
                    // bomblet, from y -62 to -59. More than 20 fire blocks are required.
                    int fires = 0;
                    for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(r.x() - 6, -62, r.z() - 6),
                            BlockPos.containing(r.x() + 6, -59, r.z() + 6))) {
                        if (level.getBlockState(p).is(Blocks.FIRE)) fires++;
                    }
                    assertTrue(fires > 20, "fires " + fires);
                }
            }
        }
    }
}
