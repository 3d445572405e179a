/*
 * Drives the client's ghost-missile store and its far-away visuals. The tests send
 * MissileGhostPayload and FarExplosionPayload to the player, tick the client, and then read
 * GhostMissileStore, FlareTailoffTracker and the vertices drawn per render type. One test runs end
 * to end from a real server missile. The others inject payloads with ids offset by two billion, so
 * they never meet a live entity. Each test boots a fresh world first.
 */
package com.pelbeto.modularordinancelite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.client.ghost.FlareTailoffTracker;
import com.pelbeto.modularordinancelite.client.ghost.GhostMissileStore;
import com.pelbeto.modularordinancelite.debug.DebugMissileSpawner;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.network.FarExplosionPayload;
import com.pelbeto.modularordinancelite.network.MissileGhostPayload;

import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GhostsAndFarVisualsTest {
    @BeforeEach
    void start() {
        ClientHost.boot();
    }

    /** Ids far above any entity id this JVM hands out, so no real entity shadows the ghost. */
    private static void ghost(int id, double x, byte flags) {
        // The offset turns ghost(7, ...) into id 2_000_000_007, which is the id the flare test
        // passes to FlareTailoffTracker.
        id += 2_000_000_000;
        PacketDistributor.sendToPlayer(ClientHost.player(), new MissileGhostPayload(id, (float) x, 0, 0.5f, 0, 0, 0, flags));
    }

    private static int flareAlpha(String renderType) {
        // The top byte of the packed vertex colour is read with an unsigned shift, giving 0 to
        // 255. The result is the largest value over all vertices of that render type, or 0 when
        // nothing was drawn with it.
        return ClientHost.drawn(renderType).stream().mapToInt(v -> v.color >>> 24).max().orElse(0);
    }

    @Test
    void serverGhostBroadcastReachesTheClientAndItsRemovalClearsTheGhost() {
        // The missile is aimed 400 blocks down the z axis, so it is inbound and the server
        // broadcasts a ghost for it. Two ticks later, the ghost must sit within 5 blocks of the
        // real position.
        ModularMissileEntity missile = DebugMissileSpawner.spawnInbound(ClientHost.level(),
                DebugMissileSpawner.PayloadType.IRON, 0.5, -60, 400.5);
        ClientHost.tick(2);
        Vec3 ghost = GhostMissileStore.tryGetGhostPosition(missile.getId());
        assertNotNull(ghost);
        assertTrue(ghost.distanceTo(missile.position()) < 5, ghost + " vs " + missile.position());
        // After the discard, two ticks let the removal reach the client, which must then drop the
        // ghost.
        missile.discard();
        ClientHost.tick(2);
        assertNull(GhostMissileStore.tryGetGhostPosition(missile.getId()));
    }

    @Test
    void storeCapsAtSixtyFourGhostsAndDropsOnesIdleForFortyTicks() {
        // Sends 65 ghosts with ids 1000 to 1064. The store holds 64, so the last one sent
        // (2_000_001_064) is refused and 2_000_001_063 is kept.
        for (int id = 1000; id < 1065; id++) {
            ghost(id, 300, (byte) 0);
        }
        // The ghosts are still present after 40 idle ticks and gone after the 41st, so they are
        // dropped only once more than 40 ticks pass without an update.
        ClientHost.tick(40);
        assertNotNull(GhostMissileStore.tryGetGhostPosition(2_000_001_063));
        assertNull(GhostMissileStore.tryGetGhostPosition(2_000_001_064));
        ClientHost.tick(1);
        assertNull(GhostMissileStore.tryGetGhostPosition(2_000_001_000));
    }

    @Test
    void nearFlareGlowsWhileThrustingThenTailsOffOverEightyTicks() {
        ghost(7, 20.5, MissileGhostPayload.FLAG_THRUSTING);
        ClientHost.tick(1);
        // A thrusting ghost 20 blocks away draws its flare at full alpha 130.
        assertEquals(130, flareAlpha("modularordinancelite:rocket_flare"));
        // The tail-off flag is resent every tick. For the first 40 ticks, the alpha must stay
        // strictly between 0 and 130. The tracker keeps rendering while t is below 80 and stops on
        // the 80th tick.
        for (int t = 1; t <= 80; t++) {
            ghost(7, 20.5, MissileGhostPayload.FLAG_FLARE_TAILOFF);
            ClientHost.tick(1);
            int alpha = flareAlpha("modularordinancelite:rocket_flare");
            // The && binds tighter than the ||, so this reads t > 40 || (0 < alpha < 130).
            assertTrue(t > 40 || alpha > 0 && alpha < 130, "tick " + t + " alpha " + alpha);
            assertEquals(t < 80, FlareTailoffTracker.shouldRender(2_000_000_007, false), "tick " + t);
        }
        assertEquals(0, flareAlpha("modularordinancelite:rocket_flare"));
    }

    @Test
    void glareAndExplosionSmokeBeyondTheFarPlaneAreDrawnOnlyThere() {
        // Both sources sit about 600 blocks out, beyond the far plane. Only the far-glare and
        // far-smoke render types should draw there, not the near flare.
        ghost(9, 600.5, MissileGhostPayload.FLAG_THRUSTING);
        PacketDistributor.sendToPlayer(ClientHost.player(), new FarExplosionPayload(-600.5, 0, 0.5, 4f));
        ClientHost.tick(1);
        assertFalse(ClientHost.drawn("modularordinancelite:far_glare").isEmpty());
        assertFalse(ClientHost.drawn("modularordinancelite:far_explosion_smoke").isEmpty());
        assertEquals(0, flareAlpha("modularordinancelite:rocket_flare"));
        // After 80 more ticks, the far explosion smoke has expired and is no longer drawn.
        ClientHost.tick(80);
        assertTrue(ClientHost.drawn("modularordinancelite:far_explosion_smoke").isEmpty());
    }
}
