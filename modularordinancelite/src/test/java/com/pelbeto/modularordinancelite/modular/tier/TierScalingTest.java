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
        // Exponential: each tier multiplies the previous one.
        assertEquals(9.0F, TierScaling.thrust(ThrusterTier.COPPER), 1e-4);
        assertEquals(15.0F, TierScaling.thrust(ThrusterTier.IRON), 0.05);
        assertEquals(25.1F, TierScaling.thrust(ThrusterTier.STEEL), 0.05);
        assertEquals(42.0F, TierScaling.thrust(ThrusterTier.NETHERITE), 1e-4);
        // Linear, falling from min to max.
        assertEquals(0.5F, TierScaling.burnRate(ThrusterTier.IRON), 1e-4);
        assertEquals(0.4F, TierScaling.burnRate(ThrusterTier.STEEL), 1e-4);
        // Rounded whole fuel units.
        assertEquals(16, TierScaling.fuelCapacity(TankTier.COPPER));
        assertEquals(29, TierScaling.fuelCapacity(TankTier.IRON));
        assertEquals(53, TierScaling.fuelCapacity(TankTier.STEEL));
        assertEquals(96, TierScaling.fuelCapacity(TankTier.NETHERITE));
    }

    @Test
    void exponentialFallsBackToLinearWithoutPositiveEnds() {
        Config.SPEC.acceptConfig(Map.of("thruster.thrustMin", "0", "thruster.thrustMax", "30"));
        assertEquals(10.0F, TierScaling.thrust(ThrusterTier.IRON), 1e-4);
        assertEquals(20.0F, TierScaling.thrust(ThrusterTier.STEEL), 1e-4);
    }
}
