/*
 * Packages one radar scan for NeoForge bus listeners: the server level, the radar's position, its
 * block entity and the projectiles passed in as threats, each set once in the constructor and read
 * through getters.
 */
package com.pelbeto.modularordinancelite.event;

import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class RadarScanEvent extends Event {
    private final ServerLevel level;
    private final BlockPos pos;
    private final RadarBlockEntity radar;
    /**
     * Kept and returned by reference, so any listener sees the caller's list itself and can change
     * its contents.
     */
    private final List<AbstractOrdinanceProjectile> threats;

    public RadarScanEvent(ServerLevel level, BlockPos pos, RadarBlockEntity radar, List<AbstractOrdinanceProjectile> threats) {
        this.level = level;
        this.pos = pos;
        this.radar = radar;
        this.threats = threats;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public RadarBlockEntity getRadar() { return radar; }
    public List<AbstractOrdinanceProjectile> getThreats() { return threats; }
}
