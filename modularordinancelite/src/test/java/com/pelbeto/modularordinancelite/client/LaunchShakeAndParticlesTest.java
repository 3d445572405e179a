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
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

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
        ServerLevel level = ClientHost.level();
        level.setBlockAndUpdate(new BlockPos(x, -60, z), ModBlocks.THRUSTER.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(x, -59, z), ModBlocks.TANK.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(x, -58, z), ModBlocks.IRON_WARHEAD.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(x + 1, -60, z), Blocks.REDSTONE_BLOCK.defaultBlockState());
    }

    private boolean shaking() {
        Camera camera = mc.gameRenderer.getMainCamera();
        return camera.getYRot() != mc.player.getYRot() || camera.getXRot() != mc.player.getXRot();
    }

    @Test
    void launchWithinFortyBlocksShakesTheCameraForTwelveTicks() {
        ClientHost.tick(12); // a shake from an earlier world runs out (the mod keeps it across worlds)
        launch(0, 50);
        for (int i = 0; i < 13; i++) {
            ClientHost.tick(1);
            assertFalse(shaking());
        }
        launch(0, 10);
        ClientHost.tick(1);
        assertTrue(shaking());
        assertEquals(0f, mc.gameRenderer.getMainCamera().getYRot(), 1.5f);
        ClientHost.tick(11);
        assertFalse(shaking());
    }

    @Test
    void launchedMissileLeavesExhaustParticlesThatAreTickedAndDrawn() {
        launch(0, 10);
        ClientHost.tick(5);
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof CloudPuffTrailParticle));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof LaunchPlumeParticle));
        assertTrue(mc.particleEngine.drawn.stream().anyMatch(b ->
                b.renderType() == ModParticleRenderTypes.EXHAUST_TRAIL && b.vertices().size() == 4 * b.particles()));
    }

    @Test
    void impactNearThePlayerLeavesBlastSmokeAndShrapnelTrails() {
        ModularMissileEntity missile = DebugMissileSpawner.spawnInbound(ClientHost.level(),
                DebugMissileSpawner.PayloadType.IRON, 0.5, -60, 20.5);
        for (int i = 0; i < 400 && !missile.isRemoved(); i++) {
            ClientHost.tick(1);
        }
        ClientHost.tick(5);
        assertTrue(missile.isRemoved());
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof ExplosionSmokeParticle));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof ShrapnelCosyTrailParticle));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof VswShockwaveParticle));
    }

    /** Ticks until the particle the options make dies; a particle of lifetime L dies on its (L+1)th tick. */
    private int ticksLived(ParticleOptions options) {
        mc.particleEngine.clearParticles();
        mc.level.addParticle(options, true, 0.5, -50, 0.5, 0, 0, 0);
        ClientHost.tick(1);
        Particle particle = mc.particleEngine.particles().get(0);
        int ticks = 0;
        while (particle.isAlive()) {
            ClientHost.tick(1);
            ticks++;
        }
        return ticks;
    }

    @Test
    void particlesLiveTheirLifetimes() {
        assertEquals(16, ticksLived(ModParticleTypes.VSW_SHOCKWAVE.get()));
        int shrapnel = ticksLived(ModParticleTypes.SHRAPNEL_COSY_SMOKE.get());
        assertTrue(shrapnel >= 49 && shrapnel <= 60, "shrapnel smoke " + shrapnel);
        int trail = ticksLived(ModParticleTypes.CLOUD_PUFF_TRAIL.get());
        assertTrue(trail >= 161 && trail <= 200, "trail puff " + trail);
    }
}
