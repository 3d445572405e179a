/*
 * Immutable inputs for one detonation, handed to WarheadBehaviour.onDetonate.
 */
package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public record DetonateContext(
        ServerLevel level,
        ModularMissileEntity missile,
        Entity source,
        double x,
        double y,
        double z,
        float power,
        boolean bunkerBuster,
        String cause
) {
    public double yWithBunkerOffset() {
        return bunkerBuster ? y - 3.0 : y;
    }

    public double detonationY() {
        // Example: a bunker buster at y -62 in a level whose minimum build height is -64 drops to
        // -65, which the clamp raises to -63.
        return Math.max(yWithBunkerOffset(), level.getMinBuildHeight() + 1);
    }
}
