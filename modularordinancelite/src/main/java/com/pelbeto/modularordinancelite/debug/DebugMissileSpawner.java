package com.pelbeto.modularordinancelite.debug;

import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.modular.tier.MissileStats;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;
import com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns a {@link ModularMissileEntity} at a high altitude above the requested
 * (x, y, z) coordinate, aimed straight at it.
 *
 * <p>Mechanics:
 * <ul>
 *   <li>The missile spawns {@link #SPAWN_ALTITUDE} blocks above the target Y, with a
 *       small random horizontal off-set so successive spawns don't all land in one cell.</li>
 *   <li>{@link ModularMissileEntity#initTarget} is set to the target coordinate.</li>
 *   <li>{@code skipClimb} is set so the missile does not start with a climb phase.</li>
 * </ul>
 */
public final class DebugMissileSpawner {

    private DebugMissileSpawner() {}

    /** Altitude above the target Y at which the debug missile appears. */
    public static final int SPAWN_ALTITUDE = 300;

    /** Maximum horizontal jitter around the target column. */
    public static final double OFFSET_RADIUS = 14.0;

    /** Fuel for the debug missile. */
    public static final int DEBUG_FUEL = 12;

    /** Named payload types with their accepted aliases; the first alias is the id. */
    public enum PayloadType {
        /**
         * The first alias is the id listed by suggestions(). parse lowercases input and maps '-'
         * to '_' before comparing.
         */
        COPPER("copper", "copper_he"),
        IRON("iron", "iron_he"),
        STEEL("steel", "steel_he"),
        NETHERITE("netherite", "netherite_he"),
        NUCLEAR("nuclear", "nuke"),
        INCENDIARY("incendiary"),
        CLUSTER("cluster"),
        CLUSTER_INCENDIARY("cluster_incendiary", "clusterincendiary"),
        SEEKER("seeker", "ir_seeker", "ir"),
        ANTI_RADAR("anti_radar", "aradar", "arm", "anti-radar");

        private final String[] aliases;

        PayloadType(String... aliases) {
            this.aliases = aliases;
        }

        public String id() {
            return aliases[0];
        }

        /**
         * Null or blank input gives empty. Otherwise input is trimmed, lowercased with Locale.ROOT
         * and has '-' mapped to '_', so " Iron-HE " matches iron_he. Constants are checked in
         * declaration order, and the first match wins.
         */
        public static Optional<PayloadType> parse(String raw) {
            if (raw == null || raw.isBlank()) return Optional.empty();
            String key = raw.trim().toLowerCase(Locale.ROOT).replace('-', '_');
            for (PayloadType t : values()) {
                for (String a : t.aliases) if (a.equals(key)) return Optional.of(t);
            }
            return Optional.empty();
        }

        public static List<String> suggestions() {
            return Arrays.stream(values()).map(PayloadType::id).toList();
        }
    }

    /** Builds a {@link MissileStats} for the named payload type with a fixed debug load. */
    public static MissileStats statsFor(PayloadType type) {
        // Every payload gets one copper tank, an iron thruster and DEBUG_FUEL, so only the nose
        // differs between types.
        MissileStats.TankAggregate tanks = new MissileStats.TankAggregate(List.of(TankTier.COPPER));
        int fuel = DEBUG_FUEL;
        var thruster = ThrusterTier.IRON;

        // This switch expression has no default, so a new PayloadType constant will not compile
        // until it gets a case here.
        return switch (type) {
            case COPPER      -> MissileStats.forWarhead(thruster, tanks, WarheadTier.COPPER, fuel);
            case IRON        -> MissileStats.forWarhead(thruster, tanks, WarheadTier.IRON, fuel);
            case STEEL       -> MissileStats.forWarhead(thruster, tanks, WarheadTier.STEEL, fuel);
            case NETHERITE   -> MissileStats.forWarhead(thruster, tanks, WarheadTier.NETHERITE, fuel);
            case NUCLEAR     -> MissileStats.forWarhead(thruster, tanks, WarheadTier.NUCLEAR, fuel);
            case INCENDIARY  -> MissileStats.forSpecial(thruster, tanks, WarheadBehaviours.INCENDIARY, 25f, 5f, "Incendiary", fuel);
            case CLUSTER     -> MissileStats.forSpecial(thruster, tanks, WarheadBehaviours.CLUSTER, 40f, 4f, "Cluster", fuel);
            case CLUSTER_INCENDIARY -> MissileStats.forSpecial(thruster, tanks, WarheadBehaviours.CLUSTER_INCENDIARY, 40f, 4f, "Cluster Incendiary", fuel);
            case SEEKER      -> MissileStats.forSeeker(thruster, tanks, fuel);
            case ANTI_RADAR  -> MissileStats.forAntiRadarSeeker(thruster, tanks, fuel);
        };
    }

    /** Spawns a top-down missile that flies straight at (tx, ty, tz). Returns the entity.
     *  Adds the entity to {@code server} as a side effect. */
    public static ModularMissileEntity spawnInbound(ServerLevel server, PayloadType type,
                                                    double tx, double ty, double tz) {
        return spawnInbound(server, type, tx, ty, tz, null);
    }

    public static ModularMissileEntity spawnInbound(ServerLevel server, PayloadType type,
                                                    double tx, double ty, double tz,
                                                    @Nullable Player feedback) {
        // Pick a horizontal spawn point at a random polar offset from the target column.
        double angle = server.random.nextDouble() * Math.PI * 2.0;
        // Radius runs from 0.25 × 14 = 3.5 up to just under 14 blocks, so the spawn is never
        // directly above the target.
        double radius = OFFSET_RADIUS * (0.25 + 0.75 * server.random.nextDouble());
        double sx = tx + Math.cos(angle) * radius;
        double sz = tz + Math.sin(angle) * radius;
        // For example, a target at y = 64 spawns the missile at y = 364.
        double sy = ty + SPAWN_ALTITUDE;

        MissileStats stats = statsFor(type);
        ModularMissileEntity missile = new ModularMissileEntity(server);
        // In Minecraft a positive pitch faces downward.
        missile.moveTo(sx, sy, sz, 0f, 85f); // pitch just shy of vertical
        missile.initFromStats(stats);
        missile.initTarget(tx, ty, tz);
        // Debug spawns carry no frequency.
        missile.initFrequency(Frequency.EMPTY);
        missile.initSkipClimb();
        missile.setBaseDamage(5.0);
        // Cannot be picked up by players.
        missile.pickup = AbstractArrow.Pickup.DISALLOWED;

        // The horizontal offset is at most 14 blocks against a 300-block drop, so the aim is near
        // vertical. A 14-block offset is about 2.7 degrees off vertical.
        double dx = tx - sx;
        double dy = ty - sy;
        double dz = tz - sz;
        double mag = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // With the fixed altitude, mag is always at least 300. The guard only avoids normalising a
        // zero-length vector, and when it is skipped no shot velocity is set.
        if (mag > 1e-3) {
            // Shoots at 1.5 blocks per tick with zero inaccuracy.
            missile.shoot(dx / mag, dy / mag, dz / mag, 1.5f, 0f);
        }

        // Added only after all setup, so the entity's first tick sees the configured target and
        // stats.
        server.addFreshEntity(missile);

        // The true flag shows the message on the action bar rather than in chat.
        if (feedback != null) {
            feedback.displayClientMessage(Component.literal(String.format(
                    "[%s] Inbound → (%.0f, %.0f, %.0f)  +%.0fb AGL  fuel=%d",
                    type.id(), tx, ty, tz, (double) SPAWN_ALTITUDE, DEBUG_FUEL)), true);
        }
        return missile;
    }
}
