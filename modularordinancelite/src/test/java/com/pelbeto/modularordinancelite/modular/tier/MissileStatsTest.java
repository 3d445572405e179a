/*
 * Checks how MissileStats combines tank tiers, fuel, thrust and warhead power, and when a build
 * may launch. The first two tests accept an empty config first so that defaults apply. The last
 * reads blast power before any config is accepted and again after one key is set.
 */
package com.pelbeto.modularordinancelite.modular.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.Config;
import com.pelbeto.modularordinancelite.UnloadedConfig;
import com.pelbeto.modularordinancelite.modular.warhead.WarheadBehaviours;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(UnloadedConfig.class)
class MissileStatsTest {
    @Test
    void mixedTanksWeighTheirFuelByCapacity() {
        // An empty map gives every setting its default, and forWarhead reads blast power from
        // those settings.
        Config.SPEC.acceptConfig(Map.of());
        MissileStats.TankAggregate tanks = new MissileStats.TankAggregate(
                List.of(TankTier.COPPER, TankTier.NETHERITE, TankTier.COPPER));
        assertEquals(3, tanks.tankCount);
        // Capacities add up: two copper tanks at 16 and one netherite tank at 96 make 128.
        assertEquals(16 + 96 + 16, tanks.totalCapacity);
        // Each tank weighs its fuel by its share of capacity: (4.8 + 14.4 + 4.8) / 128 = 0.1875
        // mass per fuel.
        assertEquals((16 * 0.30F + 96 * 0.15F + 16 * 0.30F) / 128, tanks.weightedMassPerFuel, 1e-6);
        // The second copper tank adds nothing to the label, so each tier shows once.
        assertEquals("Co+Ne", tanks.summaryLabel);

        // Fuel is clamped to what the tanks hold; blast power comes from the loaded config.
        MissileStats stats = MissileStats.forWarhead(ThrusterTier.NETHERITE, tanks, WarheadTier.STEEL, 500);
        // 500 fuel is asked for, but the tanks hold only 128.
        assertEquals(128, stats.totalFuel());
        assertEquals(7.0F, stats.blastPower());
        // 142 dry mass is 55, plus each tank's own mass (copper 15, netherite 25), plus 32. Fuel
        // is not counted here.
        assertEquals(55F + (15 + 25 + 15) + 32F, stats.dryMass(), 1e-3);
        // Launch mass adds 128 × 0.1875 = 24 fuel mass to the 142 dry mass, so 42 thrust gives 42
        // / 166 ≈ 0.253.
        assertEquals(42F / stats.launchMass(), stats.initialTwr(), 1e-6);
        assertTrue(stats.canLaunch());
    }

    @Test
    void launchNeedsFuelAndEnoughThrust() {
        Config.SPEC.acceptConfig(Map.of());
        MissileStats.TankAggregate one = new MissileStats.TankAggregate(List.of(TankTier.COPPER));
        // Zero fuel stops a launch even with the strongest thruster.
        assertFalse(MissileStats.forWarhead(ThrusterTier.NETHERITE, one, WarheadTier.COPPER, 0).canLaunch());
        // Copper thrust 9 against 30 + 15 + 50 + 16 x 0.3 = 99.8 mass: TWR 0.09.
        assertFalse(MissileStats.forWarhead(ThrusterTier.COPPER, one, WarheadTier.NUCLEAR, 16).canLaunch());
        // The same thruster and tank fly once the warhead is a light one.
        assertTrue(MissileStats.forWarhead(ThrusterTier.COPPER, one, WarheadTier.COPPER, 16).canLaunch());
    }

    @Test
    void blastPowerFallsBackBeforeLoadingExceptForSeekers() {
        // No config is accepted in this test before these reads.
        MissileStats.TankAggregate one = new MissileStats.TankAggregate(List.of(TankTier.COPPER));
        // Nuclear blast power falls back to 50.
        assertEquals(50F, MissileStats.forWarhead(ThrusterTier.COPPER, one, WarheadTier.NUCLEAR, 16).blastPower());
        // For a special warhead the result is the 3F passed in, as long as no config value exists.
        assertEquals(3F, MissileStats.forSpecial(ThrusterTier.COPPER, one, WarheadBehaviours.CLUSTER,
                20F, 3F, "CL", 16).blastPower());
        // The seeker factory reads its blast power without a fallback.
        assertThrows(IllegalStateException.class, () -> MissileStats.forSeeker(ThrusterTier.COPPER, one, 16));
        // Once blast.cluster is set, its value of 6 replaces the 3F argument.
        Config.SPEC.acceptConfig(Map.of("blast.cluster", "6"));
        assertEquals(6F, MissileStats.forSpecial(ThrusterTier.COPPER, one, WarheadBehaviours.CLUSTER,
                20F, 3F, "CL", 16).blastPower());
    }
}
