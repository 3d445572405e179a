/*
 * Checks how the COMMON config behaves before and after it is loaded. UnloadedConfig clears the
 * spec before each test, so reading a config value directly throws, while FlightPhysics and the
 * tier enums fall back to their own values. Once the spec accepts a map, the loaded values win,
 * and keys missing from the map take their defaults. The extension loads the defaults again after
 * each test, so the tests do not depend on their order.
 */
package com.pelbeto.modularordinancelite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelbeto.modularordinancelite.modular.assembly.FlightPhysics;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(UnloadedConfig.class)
class ConfigTest {
    @Test
    void beforeLoadingCallersFallBackToTheirOwnDefaults() {
        // Reading the value before the spec is loaded throws IllegalStateException, so callers
        // must guard reads instead of calling get directly.
        assertThrows(IllegalStateException.class, Config.MAX_FLIGHT_SPEED::get);
        assertEquals(4.0F, FlightPhysics.maxFlightSpeed());
        assertEquals(3.5F, FlightPhysics.pnGain());
        // The enum's baked values, not the interpolated ones.
        assertEquals(14F, ThrusterTier.IRON.thrust());
        assertEquals(32, TankTier.IRON.fuelCapacity());
    }

    @Test
    void loadedValuesReplaceTheFallbacks() {
        // Only two keys are given and the rest of the spec loads its defaults. The netherite
        // thrust is computed from thrustMax rather than copied, so it is compared with a
        // tolerance.
        Config.SPEC.acceptConfig(Map.of("flight.maxFlightSpeed", "6.5", "thruster.thrustMax", "60"));
        assertEquals(6.5F, FlightPhysics.maxFlightSpeed());
        assertEquals(60F, ThrusterTier.NETHERITE.thrust(), 1e-4);
        // Unset values load their defaults.
        assertEquals(0.01F, FlightPhysics.dragCoefficient());
    }
}
