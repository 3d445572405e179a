/*
 * Fixed stats for each warhead tier, read through public final fields.
 */
package com.pelbeto.modularordinancelite.modular.tier;

/**
 * Warhead tiers: mass, blast power, bunker-buster flag and display label.
 */
public enum WarheadTier {
    COPPER(10f, 2.5f, false, "Copper"),
    IRON(18f, 4.5f, false, "Iron"),
    STEEL(32f, 7.0f, false, "Steel"),
    /**
     * Only NETHERITE sets the bunker-buster flag; NUCLEAR has the same mass but five times the
     * blast power.
     */
    NETHERITE(50f, 10f, true, "Netherite"),
    NUCLEAR(50f, 50f, false, "Nuclear");

    public final float mass;
    public final float blastPower;
    public final boolean bunkerBuster;
    public final String label;

    WarheadTier(float mass, float blastPower, boolean bunkerBuster, String label) {
        this.mass = mass;
        this.blastPower = blastPower;
        this.bunkerBuster = bunkerBuster;
        this.label = label;
    }
}
