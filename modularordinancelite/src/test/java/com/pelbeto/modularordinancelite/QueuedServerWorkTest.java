package com.pelbeto.modularordinancelite;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Job 2: queued work is drained by the server's post-tick event. */
class QueuedServerWorkTest {
    @Test
    void tasksRunAfterTheirDelayInOrderAndAThrowingOneIsDropped() {
        MinecraftServer server = TestHost.start();
        List<String> ran = new ArrayList<>();
        ModularOrdinanceLite.queueServerWork(2, () -> ran.add("late"));
        ModularOrdinanceLite.queueServerWork(0, () -> ran.add("first"));
        ModularOrdinanceLite.queueServerWork(0, () -> {
            throw new IllegalStateException("boom");
        });
        ModularOrdinanceLite.queueServerWork(-5, () -> {
            ran.add("second");
            // Queued while draining: waits for the next tick.
            ModularOrdinanceLite.queueServerWork(0, () -> ran.add("next tick"));
        });
        ModularOrdinanceLite.queueServerWork(0, null);

        Main.tick(server, 1);
        assertEquals(List.of("first", "second"), ran);
        Main.tick(server, 1);
        assertEquals(List.of("first", "second", "next tick"), ran);
        // A delay of 2 runs on the third post tick.
        Main.tick(server, 1);
        assertEquals(List.of("first", "second", "next tick", "late"), ran);
    }
}
