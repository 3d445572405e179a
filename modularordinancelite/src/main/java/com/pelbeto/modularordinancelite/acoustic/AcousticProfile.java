package com.pelbeto.modularordinancelite.acoustic;

import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;

/**
 * Layered acoustic profiles. Each profile is one or more samples blended
 * by distance.
 */
public enum AcousticProfile {
    /** launch. */
    LAUNCH(0),
    /** detonation. */
    BLAST(1),
    /** small detonation. */
    BLAST_SMALL(2),
    /** in-flight engine sound — attached + distance blend. */
    MOTOR(3),
    /** incoming whistle. */
    INCOMING(4),
    /** airburst. */
    AIRBURST(5),
    /** wall launch. */
    LAUNCH_WALL(6);

    /**
     * Wire id resolved by byId; keep values stable across client and server.
     */
    private final int id;

    AcousticProfile(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static AcousticProfile byId(int id) {
        for (AcousticProfile p : values()) {
            if (p.id == id) {
                return p;
            }
        }
        // Unknown ids fall back to BLAST.
        return BLAST;
    }

    /** Small-charge impacts use the short-crack profile. */
    public static AcousticProfile forBlastPower(float power) {
        // Power 2.9 maps to BLAST_SMALL, while 3.0 and above map to BLAST.
        return power < 3.0f ? BLAST_SMALL : BLAST;
    }

    /** Relative loudness fed to profile intensity (clamped by profile caps). */
    public static float launchIntensity(ThrusterTier tier) {
        // The switch covers every ThrusterTier, so adding a tier will not compile until it is
        // mapped here.
        return switch (tier) {
            case COPPER -> 0.55f;
            case IRON -> 0.72f;
            case STEEL -> 0.88f;
            case NETHERITE -> 1.0f;
        };
    }

    /**
     * Motor loudness deliberately tracks launch loudness per tier.
     */
    public static float motorIntensity(ThrusterTier tier) {
        return launchIntensity(tier);
    }
}
