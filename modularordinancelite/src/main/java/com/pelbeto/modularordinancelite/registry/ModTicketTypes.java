/*
 * Defines two chunk ticket types. Each orders its tickets by packed chunk position.
 */
package com.pelbeto.modularordinancelite.registry;

import java.util.Comparator;

import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/** Server chunk ticket types for ordinance projectiles and radar. */
public final class ModTicketTypes {

    /**
     * Lifespan is 20 ticks here and 40 for radar. A ticket lapses unless it is re-added within
     * that time.
     */
    public static final TicketType<ChunkPos> ORDINANCE_PROJECTILE =
            TicketType.create("modularordinancelite:ordinance_projectile", Comparator.comparingLong(ChunkPos::toLong), 20);
    public static final TicketType<ChunkPos> RADAR =
            TicketType.create("modularordinancelite:radar", Comparator.comparingLong(ChunkPos::toLong), 40);

    private ModTicketTypes() {
    }
}
