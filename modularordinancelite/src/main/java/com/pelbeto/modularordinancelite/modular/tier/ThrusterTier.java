package com.pelbeto.modularordinancelite.modular.tier;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * One engine segment of the iron missile frame.
 *
 * <p>Holds <b>default</b> (baseline) thrust, burn rate, dry mass, and gimbal authority — the
 * values used when the config is not loaded.
 * Live values are resolved by {@link TierScaling}; this enum's ordinal defines the position in the
 * interpolation range.
 * </p>
 *
 * <h3>Performance progression</h3>
 * <p><b>Copper</b> — The basic jet, with the most aggressive fuel consumption.</p>
 * <p><b>Iron</b> — Moderate.</p>
 * <p><b>Steel</b> — Stronger engine with more gimbal authority.</p>
 * <p><b>Netherite</b> — Top tier, finest fuel economy and most responsive steering.</p>
 */
public enum ThrusterTier implements StringRepresentable {

    /**
     * Columns are default thrust, burn rate, dry mass, gimbal rad/tick and label. Constant order
     * sets the interpolation position. COPPER has ordinal 0, which the upgrade flow treats as the
     * base tier.
     */
    COPPER   (9.0f,  0.60f, 30f, 0.030f, "Copper"),
    IRON     (14f,  0.50f, 40f, 0.060f, "Iron"),
    STEEL    (24f,  0.40f, 50f, 0.110f, "Steel"),
    NETHERITE(42f,  0.30f, 55f, 0.180f, "Netherite");

    public final float defaultThrust;
    public final float defaultBurnRate;
    public final float defaultDryMass;
    public final float defaultGimbalRadPerTick;
    public final String label;

    ThrusterTier(float thrust, float burnRate, float dryMass, float gimbalRadPerTick, String label) {
        this.defaultThrust           = thrust;
        this.defaultBurnRate         = burnRate;
        this.defaultDryMass          = dryMass;
        this.defaultGimbalRadPerTick = gimbalRadPerTick;
        this.label                   = label;
    }

    /** Effective thrust (config-scaled; defaults used when the config is not loaded). */
    public float thrust() { return TierScaling.thrust(this); }

    /** Effective burn rate (config-scaled). */
    public float burnRate() { return TierScaling.burnRate(this); }

    /** Effective dry mass (config-scaled). */
    public float dryMass() { return TierScaling.dryMass(this); }

    /** Effective gimbal authority (config-scaled). */
    public float gimbalRadPerTick() { return TierScaling.gimbalRadPerTick(this); }

    @Override
    public String getSerializedName() {
        // Lower-case constant name, e.g. "steel". Renaming a constant changes this serialized
        // value.
        return name().toLowerCase(Locale.ROOT);
    }
}
