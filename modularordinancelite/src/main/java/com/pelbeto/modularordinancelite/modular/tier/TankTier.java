package com.pelbeto.modularordinancelite.modular.tier;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * One tank (shell) segment of the iron missile frame.
 *
 * <p>Holds <b>default</b> fuel capacity, empty mass and fuel density — the values used when the
 * config is not loaded. Otherwise the first tier uses the config minimum, the last tier uses
 * {@link com.pelbeto.modularordinancelite.Config#TANK_CAPACITY_MAX} and
 * {@link com.pelbeto.modularordinancelite.Config#TANK_EMPTY_MASS_MAX}, and the middle tiers are
 * log-spaced (capacity) and linearly-spaced (mass) between min and max. Live values are resolved by
 * {@link TierScaling}; this enum's ordinal defines the position in the interpolation range.</p>
 *
 * <h3>Multi-tank behaviour</h3>
 * Adding more than one tank adds up capacity and mass. {@code massPerFuel} captures each tier's
 * fuel density: Copper carries the heaviest fuel per unit, Netherite the lightest.
 */
public enum TankTier implements StringRepresentable {

    /**
     * Columns are default capacity, empty mass, mass per fuel and label. Constant order sets the
     * interpolation position, and the first two letters of each label appear in the tank summary.
     */
    COPPER   (16, 15f, 0.30f, "Copper"),
    IRON     (32, 20f, 0.25f, "Iron"),
    STEEL    (64, 30f, 0.20f, "Steel"),
    NETHERITE(96, 25f, 0.15f, "Netherite");

    public final int   defaultFuelCapacity;
    public final float defaultEmptyMass;
    public final float defaultMassPerFuel;
    public final String label;

    TankTier(int fuelCapacity, float emptyMass, float massPerFuel, String label) {
        this.defaultFuelCapacity = fuelCapacity;
        this.defaultEmptyMass    = emptyMass;
        this.defaultMassPerFuel  = massPerFuel;
        this.label               = label;
    }

    /** Effective fuel capacity (config-scaled; defaults used when the config is not loaded).*/
    public int fuelCapacity() { return TierScaling.fuelCapacity(this); }

    /** Effective empty mass (config-scaled). */
    public float emptyMass() { return TierScaling.emptyMass(this); }

    /** Effective fuel density (config-scaled). */
    public float massPerFuel() { return TierScaling.massPerFuel(this); }

    @Override
    public String getSerializedName() {
        // Lower-case constant name, e.g. "netherite". Renaming a constant changes this serialized
        // value.
        return name().toLowerCase(Locale.ROOT);
    }
}
