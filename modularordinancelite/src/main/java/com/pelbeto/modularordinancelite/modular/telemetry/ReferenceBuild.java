package com.pelbeto.modularordinancelite.modular.telemetry;

import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

/**
 * The fixed reference build used to show what a part does in isolation:
 * 1× copper tank, 1× copper thruster, copper warhead.
 *
 * Absolute numbers shown for a single part are evaluated against THIS build,
 * so changes here flow through to every caller.
 */
public final class ReferenceBuild {

    /**
     * Every method below reads these constants, so changing one shifts all reference numbers.
     */
    public static final ThrusterTier THRUSTER = ThrusterTier.COPPER;
    public static final TankTier TANK = TankTier.COPPER;
    public static final WarheadTier WARHEAD = WarheadTier.COPPER;
    public static final int TANK_COUNT = 1;

    /** Human-friendly handle for headers. */
    public static final String LABEL = "Cu thruster + 1× Cu tank + Cu warhead";

    private ReferenceBuild() {}

    /** Reference build's dry mass. */
    public static float baseDryMass() {
        // This excludes fuel, because simulate adds totalFuel × massPerFuel for launch mass.
        return THRUSTER.dryMass() + TANK.emptyMass() * TANK_COUNT + WARHEAD.mass;
    }

    /** Reference build's total fuel. */
    public static int baseFuel() {
        // Fuel scales linearly with the tank count.
        return TANK.fuelCapacity() * TANK_COUNT;
    }

    /** Profile for the reference build. The variants below are for
     *  "what if only X changed". */
    public static FlightSimulator.FlightProfile baselineProfile() {
        return FlightSimulator.simulate(
                THRUSTER.thrust(), THRUSTER.burnRate(),
                baseDryMass(), TANK.massPerFuel(), baseFuel());
    }

    /** Same reference tank + warhead, different thruster. */
    public static FlightSimulator.FlightProfile withThruster(ThrusterTier tt) {
        // Only the thruster changes, so the fuel amount and fuel mass stay those of the reference
        // tank.
        float dry = tt.dryMass() + TANK.emptyMass() * TANK_COUNT + WARHEAD.mass;
        return FlightSimulator.simulate(
                tt.thrust(), tt.burnRate(), dry, TANK.massPerFuel(), baseFuel());
    }

    /** Same reference warhead + thruster, different tank. */
    public static FlightSimulator.FlightProfile withTank(TankTier tk) {
        // Swapping the tank changes empty mass, fuel capacity and mass per fuel together.
        float dry = THRUSTER.dryMass() + tk.emptyMass() * TANK_COUNT + WARHEAD.mass;
        return FlightSimulator.simulate(
                THRUSTER.thrust(), THRUSTER.burnRate(), dry, tk.massPerFuel(),
                tk.fuelCapacity() * TANK_COUNT);
    }

    /** Same reference thruster + tank, different warhead. */
    public static FlightSimulator.FlightProfile withWarheadTier(WarheadTier wh) {
        float dry = THRUSTER.dryMass() + TANK.emptyMass() * TANK_COUNT + wh.mass;
        return FlightSimulator.simulate(
                THRUSTER.thrust(), THRUSTER.burnRate(), dry, TANK.massPerFuel(), baseFuel());
    }

    /** Same reference thruster + tank, with a warhead given by its mass. */
    public static FlightSimulator.FlightProfile withSpecialWarhead(float warheadMass) {
        // The warhead mass is taken directly rather than from a WarheadTier. Otherwise this
        // matches withWarheadTier.
        float dry = THRUSTER.dryMass() + TANK.emptyMass() * TANK_COUNT + warheadMass;
        return FlightSimulator.simulate(
                THRUSTER.thrust(), THRUSTER.burnRate(), dry, TANK.massPerFuel(), baseFuel());
    }
}
