/*
 * Carries the server level, the thruster block position, the launched missile entity and its stats
 * as one NeoForge bus event; the fields are final and have only getters, and the class does not
 * implement ICancellableEvent, so listeners can read a launch but not cancel it.
 */
package com.pelbeto.modularordinancelite.event;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.modular.tier.MissileStats;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class MissileLaunchEvent extends Event {
    private final ServerLevel level;
    private final BlockPos thrusterPos;
    private final ModularMissileEntity missile;
    private final MissileStats stats;

    /**
     * Stores each reference exactly as passed, with no copying or null checks.
     */
    public MissileLaunchEvent(ServerLevel level, BlockPos thrusterPos, ModularMissileEntity missile, MissileStats stats) {
        this.level = level;
        this.thrusterPos = thrusterPos;
        this.missile = missile;
        this.stats = stats;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos getThrusterPos() { return thrusterPos; }
    public ModularMissileEntity getMissile() { return missile; }
    public MissileStats getStats() { return stats; }
}
