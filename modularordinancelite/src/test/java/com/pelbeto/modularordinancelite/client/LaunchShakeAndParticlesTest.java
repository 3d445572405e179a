/*
 * Builds real three-block missiles in the world of the client's server and launches them with a
 * redstone block, then checks the effects seen on the client. These are camera shake by distance,
 * exhaust particles and their drawn buffers, the vent effect when the launch cell is walled in,
 * and blast smoke, shrapnel trails and the shockwave after an inbound impact. Each test boots a
 * fresh world, but the shake state outlives it, which is why the shake test first ticks it away.
 */
package com.pelbeto.modularordinancelite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.client.particle.CloudPuffTrailParticle;
import com.pelbeto.modularordinancelite.client.particle.LaunchPlumeParticle;
import com.pelbeto.modularordinancelite.client.particle.ModParticleRenderTypes;
import com.pelbeto.modularordinancelite.client.particle.ShrapnelCosyTrailParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.ExplosionSmokeParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.VswShockwaveParticle;
import com.pelbeto.modularordinancelite.debug.DebugMissileSpawner;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModBlocks;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LaunchShakeAndParticlesTest {
    private Minecraft mc;

    @BeforeEach
    void start() {
        mc = ClientHost.boot();
    }

    /** Thruster, tank and warhead on the floor at (x, z), launched by a redstone block beside it. */
    private static void launch(int x, int z) {
        // The three parts are stacked from the floor up: thruster at y -60, tank at -59, warhead
        // at -58.
        ServerLevel level = ClientHost.level();
        level.setBlockAndUpdate(new BlockPos(x, -60, z), ModBlocks.THRUSTER.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(x, -59, z), ModBlocks.TANK.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(x, -58, z), ModBlocks.IRON_WARHEAD.get().defaultBlockState());
        // setBlockAndUpdate sends the neighbour update that lets the redstone block beside the
        // thruster start the launch.
        level.setBlockAndUpdate(new BlockPos(x + 1, -60, z), Blocks.REDSTONE_BLOCK.defaultBlockState());
    }

    /**
     * Any difference between the camera's rotation and the player's counts as shaking, since a
     * shake shows as an offset of the camera from the player's view.
     */
    private boolean shaking() {
        Camera camera = mc.gameRenderer.getMainCamera();
        return camera.getYRot() != mc.player.getYRot() || camera.getXRot() != mc.player.getXRot();
    }

    @Test
    void launchWithinFortyBlocksShakesTheCameraForTwelveTicks() {
        ClientHost.tick(12); // a shake from an earlier world runs out (the mod keeps it across worlds)
        // This launch is 50 blocks away, outside the 40-block range. Thirteen ticks is one more
        // than a shake lasts, so none may appear at any point.
        launch(0, 50);
        for (int i = 0; i < 13; i++) {
            ClientHost.tick(1);
            assertFalse(shaking());
        }
        // This launch is 10 blocks away, so the shake starts on the next tick.
        launch(0, 10);
        ClientHost.tick(1);
        assertTrue(shaking());
        // The shake only nudges the view, keeping the camera yaw within 1.5 degrees of 0.
        assertEquals(0f, mc.gameRenderer.getMainCamera().getYRot(), 1.5f);
        // One tick has passed plus 11 more, so the twelve-tick shake is over.
        ClientHost.tick(11);
        assertFalse(shaking());
    }

    @Test
    void launchedMissileLeavesExhaustParticlesThatAreTickedAndDrawn() {
        launch(0, 10);
        ClientHost.tick(5);
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof CloudPuffTrailParticle));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof LaunchPlumeParticle));
        // Each EXHAUST_TRAIL batch must hold four vertices per particle, meaning one quad each.
        assertTrue(mc.particleEngine.drawn.stream().anyMatch(b ->
                b.renderType() == ModParticleRenderTypes.EXHAUST_TRAIL && b.vertices().size() == 4 * b.particles()));
    }

    private boolean venting() {
        return mc.particleEngine.particles().stream().anyMatch(p -> p.getRenderType() == ModParticleRenderTypes.EXHAUST_VENT);
    }

    @Test
    void aLaunchFromASealedCellVentsAtTheMouthButNotWithASideOpen() {
        ServerLevel level = ClientHost.level();
        // Walls in the cells at x 20 and x 30 (z 10) with stone on all four horizontal sides, for
        // all three heights of the missile.
        for (int x : new int[] {20, 30}) {
            for (int y = -60; y <= -58; y++) {
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    level.setBlockAndUpdate(new BlockPos(x, y, 10).relative(d), Blocks.STONE.defaultBlockState());
                }
            }
        }
        // Opens the north side of the x 30 cell at the tank's height, so only the x 20 cell stays
        // sealed.
        level.setBlockAndUpdate(new BlockPos(30, -59, 9), Blocks.AIR.defaultBlockState());
        launch(30, 10);
        ClientHost.tick(5);
        // The open cell launches first and must not vent. The sealed cell then must vent, and the
        // earlier launch cannot hide that because it left no vent particles.
        assertFalse(venting());
        launch(20, 10);
        ClientHost.tick(5);
        assertTrue(venting());
        // The search box is stretched 200 blocks up and down, so the missile is found wherever it
        // has climbed. After 20 more ticks it must be above y -50, showing that a sealed cell does
        // not stop the flight.
        ModularMissileEntity missile = level.getEntitiesOfClass(ModularMissileEntity.class, new AABB(new BlockPos(20, -60, 10)).inflate(0, 200, 0)).get(0);
        ClientHost.tick(20);
        assertTrue(missile.getY() > -50, "climbed to " + missile.getY());
    }

    @Test
    void impactNearThePlayerLeavesBlastSmokeAndShrapnelTrails() {
        // The missile is aimed 20 blocks from the player. The loop waits up to 400 ticks for the
        // impact.
        ModularMissileEntity missile = DebugMissileSpawner.spawnInbound(ClientHost.level(),
                DebugMissileSpawner.PayloadType.IRON, 0.5, -60, 20.5);
        for (int i = 0; i < 400 && !missile.isRemoved(); i++) {
            ClientHost.tick(1);
        }
        // Five extra ticks let the impact's particles reach the client before the particle engine
        // is read.
        ClientHost.tick(5);
        assertTrue(missile.isRemoved());
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof ExplosionSmokeParticle));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof ShrapnelCosyTrailParticle));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof VswShockwaveParticle));
    }
}
