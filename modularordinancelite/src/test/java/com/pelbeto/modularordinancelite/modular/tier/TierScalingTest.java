/*
 * Checks how tier values are spread between the configured minimum and maximum: exponentially by
 * default, and linearly when an end is not positive, as the thrust settings show.
 */
package com.pelbeto.modularordinancelite.modular.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelbeto.modularordinancelite.Config;
import com.pelbeto.modularordinancelite.UnloadedConfig;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(UnloadedConfig.class)
class TierScalingTest {
    @Test
    void defaultsInterpolateAcrossTheTiers() {
        Config.SPEC.acceptConfig(Map.of());
        // Exponential: each tier multiplies the previous one (9..42; linear would give 31).
        assertEquals(25.1F, TierScaling.thrust(ThrusterTier.STEEL), 0.05);
        // The integer values round to whole fuel units (16..96).
        assertEquals(29, TierScaling.fuelCapacity(TankTier.IRON));
    }

    @Test
    void exponentialFallsBackToLinearWithoutPositiveEnds() {
        Config.SPEC.acceptConfig(Map.of("thruster.thrustMin", "0", "thruster.thrustMax", "30"));
        // A minimum of 0 forces the linear spread, in steps of 10 from 0 to 30.
        assertEquals(10.0F, TierScaling.thrust(ThrusterTier.IRON), 1e-4);
        assertEquals(20.0F, TierScaling.thrust(ThrusterTier.STEEL), 1e-4);
    }
}
