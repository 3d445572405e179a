/*
 * Runs the /emm commands on the in-process server's console through TestHost.console and reads the
 * printed replies. The tests cover spawning and listing ordnance through flight and impact with
 * its crater, clearing, the settings toggles as seen in ModServerSettings, the error messages for
 * bad input, and type suggestions. Each test starts a fresh server. The settings test switches its
 * toggles off again at the end.
 */
package com.pelbeto.modularordinancelite.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.entity.ActiveOrdinanceRegistry;
import com.pelbeto.modularordinancelite.server.ModServerSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Job 4: the /emm commands typed on the server console. */
class ModCommandsTest {
    @Test
    void spawnedMissileIsListedInFlightThenGoneAfterImpact() {
        MinecraftServer server = TestHost.start();
        // The console accepts the command with a leading slash as well as without. The reply says
        // the missile is only scheduled.
        assertTrue(TestHost.console(server, "/emm spawn copper 10 -60 10").contains("Scheduled 1 inbound copper missile(s)"));
        // Twenty ticks let the scheduled missile spawn before the list is read.
        Main.tick(server, 20);
        String list = TestHost.console(server, "emm missiles list");
        assertTrue(list.contains("1 in flight:") && list.contains("type=modular_missile"), list);
        // The only live projectile in the overworld is taken from ActiveOrdinanceRegistry so its
        // flight can be followed.
        AbstractOrdinanceProjectile missile = ActiveOrdinanceRegistry.view(server.overworld()).iterator().next();
        BlockPos last = missile.blockPosition();
        // The position is recorded before each tick, so when the missile is removed, last holds
        // its final block. The loop stops after 600 ticks at most.
        for (int t = 0; t < 600 && !missile.isRemoved(); t++) {
            last = missile.blockPosition();
            Main.tick(server, 1);
        }
        Main.tick(server, 20);
        assertTrue(TestHost.console(server, "emm missiles list").contains("No live ordnance."));
        // It came down near the target, and the ground where it hit is blown away.
        assertTrue(last.getY() < -50 && Math.abs(last.getX() - 10) <= 8 && Math.abs(last.getZ() - 10) <= 8, last.toString());
        boolean cratered = false;
        // Scans a 9 by 9 square one block below the floor at y -61, centred on the last position.
        // Any air found there counts as a crater.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(last.getX() - 4, -61, last.getZ() - 4),
                new BlockPos(last.getX() + 4, -61, last.getZ() + 4))) {
            cratered |= server.overworld().getBlockState(p).isAir();
        }
        assertTrue(cratered, last.toString());

        TestHost.console(server, "emm spawn iron 0 -60 0 3 0");
        // The trailing arguments spawn three iron missiles, and clear must report all three.
        assertTrue(TestHost.console(server, "emm missiles clear").contains("Cleared 3 ordnance projectile(s)."));
        assertTrue(TestHost.console(server, "emm missiles list").contains("No live ordnance."));
    }

    @Test
    void settingsCommandsChangeTheServerSettings() {
        MinecraftServer server = TestHost.start();
        assertTrue(TestHost.console(server, "emm doRadarChunkRendering true").contains("Radar chunk rendering: ON"));
        // With rendering switched on, setting the radius reports it as active.
        // shouldForceRadarChunks then returns true.
        assertTrue(TestHost.console(server, "emm radarChunkRadius 3").contains("Radar chunk radius set to 3 (active)"));
        assertTrue(ModServerSettings.shouldForceRadarChunks());
        TestHost.console(server, "emm guidanceLogging true");
        assertTrue(ModServerSettings.guidanceLogging());
        // Both toggles are switched off again so the shared settings do not carry into other
        // tests.
        TestHost.console(server, "emm doRadarChunkRendering false");
        TestHost.console(server, "emm guidanceLogging false");
        assertFalse(ModServerSettings.shouldForceRadarChunks());
    }

    @Test
    void badInputFailsWithItsMessage() {
        MinecraftServer server = TestHost.start();
        // The console source is not a player, so the give command fails with this message.
        assertTrue(TestHost.console(server, "emm give wand").contains("A player is required to run this command here"));
        assertTrue(TestHost.console(server, "emm spawn plasma 0 0 0").contains("Unknown missile type. Try: copper"));
        TestHost.console(server, "emm radarChunkRadius 2");
        // The value 9 is rejected at parse time by the argument's upper bound of 5, so the radius
        // set before stays at 2.
        assertTrue(TestHost.console(server, "emm radarChunkRadius 9").contains("Integer must not be more than 5, found 9"));
        assertEquals(2, ModServerSettings.radarChunkRadius());
    }

    @Test
    void typeSuggestionsMatchThePrefix() {
        MinecraftServer server = TestHost.start();
        var dispatcher = server.getCommands().getDispatcher();
        // Parses the partial input "cl" as the console source. Exactly two type names start with
        // it, and they come back in this order.
        var parse = dispatcher.parse("emm spawn cl", server.createCommandSourceStack());
        var suggestions = dispatcher.getCompletionSuggestions(parse).join().getList().stream()
                .map(s -> s.text()).toList();
        assertEquals(java.util.List.of("cluster", "cluster_incendiary"), suggestions);
    }
}
