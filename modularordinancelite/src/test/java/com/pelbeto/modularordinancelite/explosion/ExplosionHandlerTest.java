/*
 * Tests the rules of a warhead blast set off through ExplosionRequest's builder and detonate. The
 * rules covered are cancellation through the pre event, shock damage and knockback by distance,
 * and the height limit for ground scorching. They also cover the crater growing over later ticks,
 * stone crushed by the material reaction, and shrapnel bursts that fly until they hit. A player's
 * client link is swapped for a recorder so particles and level events can be checked without a
 * real client.
 */
package com.pelbeto.modularordinancelite.explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.entity.ShrapnelBurst;
import com.pelbeto.modularordinancelite.event.WarheadDetonateEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import rbasamoyai.ritchiesprojectilelib.RitchiesProjectileLib;

/** Job 12: the rules of ExplosionHandler.detonate, the one way every warhead blast is set off. */
class ExplosionHandlerTest {
    /**
     * The ground block under every blast centred at x 0.5, z 0.5: the surface players stand on is
     * y -60, so this is the top block of the floor.
     */
    private static final BlockPos GRASS = new BlockPos(0, -61, 0);

    /** What a player's client is sent besides payloads: particle types and level event ids. */
    private static List<Object> watch(ServerPlayer player) {
        List<Object> seen = new ArrayList<>();
        player.client = new ServerPlayer.ClientLink() {
            @Override
            public void sendParticles(ParticleOptions p, boolean far, double x, double y, double z, int n, double dx,
                    double dy, double dz, double speed) {
                seen.add(p.getType());
            }

            @Override
            public void levelEvent(int type, BlockPos pos, int data) {
                seen.add(List.of(type, pos, data));
            }
        };
        return seen;
    }

    @Test
    void aCancelledPreEventStopsEveryEffect() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        ServerPlayer player = TestHost.player(level, "P", 0, -60, 20);
        // Clears payloads sent earlier so that the empty check below sees only what this blast
        // would have sent.
        NetworkRegistry.clearSentPayloads();
        List<Object> posts = new ArrayList<>();
        Consumer<WarheadDetonateEvent.Pre> cancel = e -> e.setCanceled(true);
        Consumer<WarheadDetonateEvent.Post> post = posts::add;
        NeoForge.EVENT_BUS.addListener(WarheadDetonateEvent.Pre.class, cancel);
        NeoForge.EVENT_BUS.addListener(WarheadDetonateEvent.Post.class, post);
        // The listeners are removed in finally because the event bus is static and would otherwise
        // cancel blasts in later tests run in the same JVM.
        try {
            ExplosionRequest.builder(20f, level, 0.5, -60, 0.5).detonate();
        } finally {
            NeoForge.EVENT_BUS.unregister(cancel);
            NeoForge.EVENT_BUS.unregister(post);
        }
        // Thirty ticks give any delayed effect, such as crater carving or flying fragments, time
        // to show up before the checks.
        Main.tick(server, 30);
        assertTrue(level.getBlockState(GRASS).is(Blocks.GRASS_BLOCK));
        // The player is expected to be the only entity in the box, so the cancelled blast spawned
        // no fragments or debris.
        assertEquals(List.of(player), level.getEntities(null, new AABB(-100, -70, -100, 100, 100, 100)));
        assertEquals(20f, player.getHealth());
        assertTrue(NetworkRegistry.sentPayloads().isEmpty() && posts.isEmpty());
        assertTrue(RitchiesProjectileLib.getScreenShakes(player).isEmpty());
    }

    @Test
    void theShockHurtsAndPushesAwayThoseInReachLessWithDistance() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // Near is 6 blocks east of the centre, Far is 7 blocks south, and Out is 6 west and 6
        // south, which is about 8.49 blocks away.
        ServerPlayer near = TestHost.player(level, "Near", 6.5, -60, 300.5);
        ServerPlayer far = TestHost.player(level, "Far", 0.5, -60, 307.5);
        ServerPlayer out = TestHost.player(level, "Out", -5.5, -60, 306.5);
        // Shock power 4 reaches 8 blocks (Out is 8.5 away); no block blast, fragments or debris.
        ExplosionRequest.builder(4f, level, 0.5, -60, 300.5).cosmeticShockPower(4f).tntInteractionPower(0f)
                .fragmentCount(0).debrisCount(0).detonate();
        // Damage falls with distance: Near at 6 blocks is hurt more than Far at 7, and Far is
        // still hurt.
        assertTrue(near.getHealth() < far.getHealth() && far.getHealth() < 20f, near.getHealth() + " " + far.getHealth());
        Vec3 push = near.getDeltaMovement();
        // Each player is pushed directly away from the centre, Near along +x and Far along +z,
        // with Near's push the stronger and both lifted upward.
        assertTrue(push.x > far.getDeltaMovement().z && far.getDeltaMovement().z > 0 && push.y > 0, push + " " + far.getDeltaMovement());
        assertEquals(20f, out.getHealth());
        assertEquals(Vec3.ZERO, out.getDeltaMovement());
    }

    @Test
    void groundEffectsReachUpToEightBlocksAboveTheSurface() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // The surface is y -60: at 8 above it the ground is scorched, at 8.5 it is left alone.
        ExplosionRequest.builder(4f, level, 0.5, -52, 0.5).detonate();
        // Set 100 blocks east, 8.5 blocks above the surface, so its ground block can be checked
        // apart from the first blast's.
        ExplosionRequest.builder(4f, level, 100.5, -51.5, 0.5).detonate();
        assertTrue(level.getBlockState(GRASS).is(Blocks.COARSE_DIRT));
        assertTrue(level.getBlockState(GRASS.offset(100, 0, 0)).is(Blocks.GRASS_BLOCK));
    }

    @Test
    void theCraterIsCarvedOverTheFollowingTicks() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        ExplosionRequest.builder(50f, level, 0.5, -60, 0.5).detonate();
        // Counts air in a 51 by 3 by 51 box just under the surface once per tick; each count is
        // taken before the tick, so air[0] is the state right after detonate.
        int[] air = new int[20];
        for (int t = 0; t < 20; t++) {
            int n = 0;
            for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-25, -63, -25), new BlockPos(25, -61, 25))) {
                if (level.getBlockState(p).isAir()) n++;
            }
            air[t] = n;
            Main.tick(server, 1);
        }
        // The block blast opens a small hole; the crater then grows over several ticks and stops.
        assertTrue(air[0] < 200 && air[19] > 2000, air[0] + " " + air[19]);
        // At least two of the 19 tick-to-tick steps must add air, so the crater grows in stages
        // rather than all at once.
        assertTrue(IntStream.range(1, 20).filter(t -> air[t] > air[t - 1]).count() >= 2);
        // The last two counts are equal, so carving has stopped within 20 ticks.
        assertEquals(air[18], air[19]);
    }

    @Test
    void stoneAtTheImpactIsCrushed() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        List<Object> seen = watch(TestHost.player(level, "P", 0, -60, 40));
        level.setBlockAndUpdate(GRASS, Blocks.STONE.defaultBlockState());
        // No block blast and no scorch: only the material reaction touches the stone.
        ExplosionRequest.builder(7f, level, 0.5, -60, 0.5).tntInteractionPower(0f).scorchRadius(0).detonate();
        assertTrue(level.getBlockState(GRASS).is(Blocks.COBBLESTONE) || level.getBlockState(GRASS).is(Blocks.GRAVEL));
        // The crush is expected to play the block-destroy particle event at the ground block, with
        // the stone state's id as its data.
        assertTrue(seen.contains(List.of(LevelEvent.PARTICLES_DESTROY_BLOCK, GRASS, Block.getId(Blocks.STONE.defaultBlockState()))));
    }

    @Test
    void fragmentsAndDebrisFlyUntilTheyStrike() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        List<Object> seen = watch(TestHost.player(level, "P", 0, -60, 10));
        ExplosionRequest.builder(4f, level, 0.5, -60, 0.5).detonate();
        AABB around = new AABB(-50, -70, -50, 50, 50, 50);
        // Right after the blast there are two shrapnel bursts, one of 16 and one of 8
        // sub-projectiles, in the order the level returns them.
        assertEquals(List.of(16, 8), level.getEntitiesOfClass(ShrapnelBurst.class, around).stream()
                .map(b -> b.getSubProjectiles().size()).toList());
        // After 101 ticks every burst must have hit something and been removed.
        Main.tick(server, 101);
        assertTrue(level.getEntitiesOfClass(ShrapnelBurst.class, around).isEmpty());
        // Each strike throws sparks.
        assertTrue(seen.contains(ParticleTypes.SMOKE));
    }
}
