/*
 * Checks the flight simulator's profile for the reference build and for a rocket with no fuel,
 * then the part advisor's picks for a heavy warhead and for an impossible load. The profile's
 * fields are checked against each other: burn ticks index into speedSamples, and burnout speed is
 * read from that array.
 */
package com.pelbeto.modularordinancelite.modular.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.UnloadedConfig;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(UnloadedConfig.class)
class FlightSimulatorTest {
    @Test
    void referenceBuildBurnsItsMainFuelAndKeepsTheReserve() {
        FlightSimulator.FlightProfile p = ReferenceBuild.baselineProfile();
        // Copper tank: 16 fuel, 15% reserve -> 14 main fuel, burned at 0.6 a tick.
        assertEquals(16, p.totalFuel());
        // 16 × 0.85 is 13.6, yet 14 is expected, so the split between main fuel and reserve lands
        // on whole fuel units.
        assertEquals(14, p.mainFuel());
        // 14 / 0.6 is 23.3 ticks, and only the 23 whole ticks count as burn ticks.
        assertEquals(23, p.burnTicks());
        // 59.8 is three dry masses plus all 16 fuel at 0.30 each (4.8), so the reserve counts
        // toward launch mass too.
        assertEquals(30F + 15F + 10F + 16 * 0.30F, p.launchMass(), 1e-4);
        // Thrust 9 over 59.8 mass gives about 0.15.
        assertEquals(9F / p.launchMass(), p.initialTwr(), 1e-6);
        assertTrue(p.peakSpeed() <= 4.0F);
        // speedSamples holds one speed per tick from index 0, so the last burning tick is at
        // burnTicks - 1.
        assertEquals(p.speedSamples()[p.burnTicks() - 1], p.burnoutSpeed(), 1e-6);
    }

    @Test
    void withoutFuelTheRocketNeverLights() {
        // The last argument, 0, leaves the rocket without fuel.
        FlightSimulator.FlightProfile p = FlightSimulator.simulate(9F, 0.6F, 50F, 0.3F, 0);
        assertEquals(0, p.burnTicks());
        // With no burn tick there is no index burnTicks - 1, so burnout speed falls back to the
        // last sample.
        assertEquals(p.speedSamples()[p.speedSamples().length - 1], p.burnoutSpeed());
    }

    @Test
    void advisorPicksTheFirstFlyableBuildAndGivesUpOnImpossibleLoads() {
        // Copper thrust is too weak for 50 mass; iron is the first thruster in the order that flies.
        PartAdvisor.Recommendation r = PartAdvisor.forWarhead(WarheadTier.NUCLEAR);
        assertTrue(r.anyCombinationWorks());
        assertEquals(ThrusterTier.IRON, r.minThruster());
        assertEquals(TankTier.COPPER, r.minTank());
        assertEquals(1, r.minTankCount());

        // A load of 100000 is beyond every thruster and tank mix, so each pick is empty: null
        // tiers and a zero tank count.
        PartAdvisor.Recommendation none = PartAdvisor.forWarhead(100000F);
        assertFalse(none.anyCombinationWorks());
        assertNull(none.minThruster());
        assertNull(none.comfortableThruster());
        assertEquals(0, none.comfortableTankCount());
    }
}
