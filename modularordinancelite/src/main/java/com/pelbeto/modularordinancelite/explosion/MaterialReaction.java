package com.pelbeto.modularordinancelite.explosion;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A single material-reaction effect. Implementations should be small and
 * side-effecting (they can spawn particles, play sounds, mutate blocks).
 */
@FunctionalInterface
public interface MaterialReaction {

    /** Phase the dispatcher is currently running. */
    enum Phase {
        /** Explosion detonation against the world. */
        DETONATION,
        /** A fragment just hit something. */
        FRAGMENT_IMPACT
    }

    /**
     * @param ctx bundled inputs of the contact being reacted to
     */
    void apply(Context ctx);

    /**
     * Optional gate based on the block being affected. Returns {@code true} by
     * default.
     */
    default boolean matches(BlockState state) {
        return true;
    }

    /**
     * If true, dispatch stops after this reaction runs even when later entries
     * would also match.
     */
    default boolean exclusive() {
        // The dispatcher reads this only after this reaction's apply has run. An exclusive
        // reaction therefore always runs itself and stops only the entries after it in
        // registration order.
        return false;
    }

    /** Bundled inputs so reaction signatures stay short. */
    record Context(
            ServerLevel level,
            BlockPos hitPos,
            BlockState hitState,
            double x,
            double y,
            double z,
            float power,
            Entity source,
            Phase phase
    ) {
    }
}
