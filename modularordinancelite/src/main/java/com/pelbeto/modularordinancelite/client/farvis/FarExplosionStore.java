package com.pelbeto.modularordinancelite.client.farvis;

import com.pelbeto.modularordinancelite.network.FarExplosionPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side list of far-vision explosions.
 *
 * <p>Entries are evicted each client tick once they have expired, and the list is cleared on
 * logout.
 *
 * <p>Subscribes via {@link EventBusSubscriber} so the static {@code onClientTick} +
 * {@code onLoggedOut} hooks register automatically on the client.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class FarExplosionStore {

    /** One tracked far-vision explosion, delivered over the network. */
    public static final class FarExplosion {
        final double x, y, z;
        final float power;
        final int spawnTick;
        final int durationTicks;

        FarExplosion(double x, double y, double z, float power, int spawnTick) {
            this.x = x; this.y = y; this.z = z;
            this.power = power;
            this.spawnTick = spawnTick;
            // Example: power 4 gives 40 + 40 = 80 ticks; power 0 gives the 40-tick minimum.
            durationTicks = 40 + (int) (power * 10.0F);
        }

        /** 0 at spawn, ramps to 1 at end-of-life. */
        float normalizedAge(int now) {
            int age = now - spawnTick;
            // Clamped to [0, 1]. Example: age 20 of 80 gives 0.25.
            return Math.min(1.0F, Math.max(0.0F, (float) age / durationTicks));
        }

        /** Stale once {@code now - spawnTick >= durationTicks}. */
        boolean expired(int now) { return now - spawnTick >= durationTicks; }
    }

    /** Insertion-ordered list. Oldest at index 0. */
    private static final List<FarExplosion> ACTIVE = new ArrayList<>();

    /** Client tick counter, incremented every client tick. */
    private static int clientTick = 0;

    private FarExplosionStore() {
    }

    public static List<FarExplosion> active() {
        // This is the live list, not a copy. Callers see evictions and must not iterate it off the
        // client thread.
        return ACTIVE;
    }

    public static int currentTick() {
        return clientTick;
    }

    /** Network handler for {@link FarExplosionPayload}. */
    public static void handlePayload(FarExplosionPayload p, IPayloadContext ctx) {
        // Deferred to the client thread because onClientTick iterates and removes from the same
        // unsynchronized ArrayList.
        ctx.enqueueWork(() -> {
            ACTIVE.add(new FarExplosion(p.x(), p.y(), p.z(), p.power(), clientTick));
        });
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Incremented before eviction. An 80-tick entry added at tick t is removed in the tick
        // where clientTick reaches t + 80.
        clientTick++;
        Iterator<FarExplosion> it = ACTIVE.iterator();
        while (it.hasNext()) {
            if (it.next().expired(clientTick)) it.remove();
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // clientTick is not reset. Ages are differences, so only the entries need clearing.
        ACTIVE.clear();
    }
}
