package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import net.minecraft.world.phys.Vec3;

/**
 * Defines what a warhead does when it detonates.
 *
 * <p>Each warhead implementation handles both the blast and any
 * warhead-specific effects (e.g. incendiary fire) inside {@code onDetonate}.
 */
public interface WarheadBehaviour {

    /** Fire the blast effect. */
    void onDetonate(DetonateContext ctx);

    /**
     * Optional fuze check. Return a non-null reason string to pre-fire the missile
     * (detonate before impact). Default returns null (no pre-fire). Cluster warheads
     * override this to do altitude / proximity airburst.
     */
    default String checkFuze(FuzeContext ctx) {
        // Null means keep flying; any non-null value is used as the detonation cause.
        return null;
    }

    /**
     * Snapshot of mid-flight state used by {@link #checkFuze}.
     */
    record FuzeContext(
            ModularMissileEntity missile,
            Vec3 pos,
            Vec3 velocity,
            Vec3 target,
            boolean hasTarget,
            long tickCount
    ) {}
}
