package com.pelbeto.modularordinancelite.acoustic;

import com.pelbeto.modularordinancelite.registry.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;

/**
 * Sound graphs per profile: which samples layer together, how far they
 * carry, and how each layer is weighted over distance.
 */
public final class AcousticProfiles {

    /** Speed of sound in blocks per tick. */
    public static final double SPEED_OF_SOUND_BPT = 6.0;

    public static final double INSTANT_RANGE = 24.0;

    public static final int MAX_DELAY_TICKS = 400;

    /** Per-source master gain. */
    public static final float MASTER_GAIN = 1.60F;

    /** One authored layer. */
    public record LayerDef(
            SoundEvent sound,
            float baseGain,
            float intensityGain,
            float pitchBase,
            float pitchDistDropMax
    ) {}

    /**
     * Sound graph + receive tuning for one profile.
     *
     * @param maxAudibleBase      minimum audible range.
     * @param maxAudibleCap       upper limit of the audible range.
     */
    public record ProfileDef(
            LayerDef[] layers,
            double maxAudibleBase,
            double maxAudiblePerIntensity,
            double maxAudibleCap,
            boolean speedOfSound,
            int updateIntervalTicks,
            boolean attachOnce
    ) {}

    /**
     * Fields are positional: layers, maxAudibleBase, maxAudiblePerIntensity, maxAudibleCap,
     * speedOfSound, updateIntervalTicks, attachOnce. These static initializers call ModSounds
     * .get(), so this class must not be initialized before sound registration has completed.
     */
    private static final ProfileDef LAUNCH = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.HEAVYLAUNCH.get(), 10.0F, 2.0F, 1.0F, 0.0F),
            },
            384.0,
            128.0,
            512.0,
            false,
            1,
            true
    );

    private static final ProfileDef BLAST = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.EXPLOSION_CLOSE_LARGE.get(), 1.5F, 2.4F, 1.0F, 0.0F),
                    new LayerDef(ModSounds.EXPLOSION_LARGE_FAR.get(), 6.0F, 1.8F, 0.85F, 0.15F),
            },
            640.0,
            384.0,
            1024.0,
            true,
            1,
            false
    );

    private static final ProfileDef BLAST_SMALL = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.EXPLOSION_CLOSE_SMALL.get(), 2.0F, 1.2F, 1.0F, 0.08F),
            },
            96.0,
            64.0,
            256.0,
            true,
            1,
            false
    );

    private static final ProfileDef MOTOR = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.ROCKETFLIGHT.get(), 15.0F, 4.0F, 1.0F, 0.0F),
                    new LayerDef(ModSounds.ROCKETFAR.get(), 40.0F, 8.0F, 1.0F, 0.05F),
            },
            1536.0,
            512.0,
            2048.0,
            false,
            5,
            true
    );

    private static final ProfileDef INCOMING = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.EXPLOSION_INCOMING.get(), 10.0F, 4.0F, 1.0F, 0.05F),
            },
            384.0,
            128.0,
            512.0,
            false,
            1,
            true
    );

    private static final ProfileDef AIRBURST = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.EXPLOSION_AIRBURST.get(), 6.0F, 2.0F, 1.0F, 0.0F),
            },
            256.0,
            128.0,
            384.0,
            true,
            1,
            false
    );

    private static final ProfileDef LAUNCH_WALL = new ProfileDef(
            new LayerDef[]{
                    new LayerDef(ModSounds.WALLLAUNCH.get(), 10.0F, 2.0F, 1.0F, 0.0F),
            },
            384.0,
            128.0,
            512.0,
            false,
            1,
            true
    );

    /**
     * A new AcousticProfile constant needs a ProfileDef here and a case in layerWeight, or those
     * switches fail to compile.
     */
    public static ProfileDef get(AcousticProfile profile) {
        return switch (profile) {
            case LAUNCH -> LAUNCH;
            case LAUNCH_WALL -> LAUNCH_WALL;
            case BLAST -> BLAST;
            case BLAST_SMALL -> BLAST_SMALL;
            case MOTOR -> MOTOR;
            case INCOMING -> INCOMING;
            case AIRBURST -> AIRBURST;
        };
    }

    /** How far a sound can still carry (soft horizon), scales with intensity. */
    public static double maxAudible(AcousticProfile profile, float intensity) {
        ProfileDef def = get(profile);
        // For MOTOR at intensity 1: 1536 + 512 = 2048, which is at the cap. Intensity 2 would
        // reach 2560 but clamps to 2048. Negative intensity clamps up to the base.
        double raw = def.maxAudibleBase + def.maxAudiblePerIntensity * intensity;
        return Mth.clamp(raw, def.maxAudibleBase, def.maxAudibleCap);
    }

    /** Intensity → sample power scale inside a layer. */
    public static float powerScale(float intensity) {
        // Intensity 1 gives 0.316, clamped up to 0.45. Intensity 10 gives about 1.0. Above about
        // 22.5 the result stays at 1.5.
        return (float) Mth.clamp(Math.sqrt(intensity) / 3.16, 0.45, 1.5);
    }

    // ---- smooth layer envelopes over distance ----

    /**
     * Loudness contribution of one layer for normalized distance {@code t}
     * ∈[0,1]. Returns {@code [0,1]} for the caller's per-layer gain product.
     * Shapes crossfades so advancing/retreating does not hard-switch.
     */
    public static double layerWeight(AcousticProfile profile, int layerIndex, double t, float intensity) {
        // Distances beyond maxAudible clamp to t = 1, where every envelope here is 0.
        t = Mth.clamp(t, 0.0, 1.0);
        return switch (profile) {
            // Rises over the first 2% of range, holds, then fades from 75% out to the horizon.
            case LAUNCH, LAUNCH_WALL -> smoothTrapezoid(t, 0.0, 0.02, 0.75, 1.0);
            case INCOMING, AIRBURST, BLAST_SMALL -> smoothTrapezoid(t, 0.0, 0.02, 0.75, 1.0);
            case BLAST -> blastLayerWeight(layerIndex, t, intensity);
            case MOTOR -> motorLayerWeight(layerIndex, t);
        };
    }

    private static double blastLayerWeight(int layerIndex, double t, float intensity) {
        // crack→tail crossover point, scaled by intensity.
        double crossover = Mth.clamp((55.0 + intensity * 4.5) / maxAudible(AcousticProfile.BLAST, intensity), 0.12, 0.72);
        return switch (layerIndex) {
            // crack: strongest very near, then fades
            case 0 -> smoothTrapezoid(t, 0.0, 0.0, crossover * 0.42, crossover);
            // far tail: dominant from mid-range out, carries to horizon.
            case 1 -> smoothTrapezoid(t, crossover * 0.42, crossover * 0.72, 0.92, 1.0);
            default -> 0.0;
        };
    }

    private static double motorLayerWeight(int layerIndex, double t) {
        return switch (layerIndex) {
            // close body
            case 0 -> smoothTrapezoid(t, 0.0, 0.0, 0.45, 0.72);
            // far plume
            case 1 -> smoothTrapezoid(t, 0.18, 0.38, 0.88, 1.0);
            default -> 0.0;
        };
    }

    /** Smoothstep-ish ramp: {@code inStart→inEnd} rises, {@code outStart→outEnd} falls. */
    static double smoothTrapezoid(double t, double inStart, double inEnd, double outStart, double outEnd) {
        // Both ends are exclusive, so t equal to inStart or outEnd yields 0. With inStart == inEnd
        // == 0, any t > 0 goes straight to the plateau.
        if (t <= inStart || t >= outEnd) return 0.0;
        if (t >= inEnd && t <= outStart) return 1.0;
        if (t < inEnd) return smoothstep(inStart, inEnd, t);
        return 1.0 - smoothstep(outStart, outEnd, t);
    }

    private static double smoothstep(double edge0, double edge1, double x) {
        // Degenerate edges become a hard step instead of dividing by zero.
        if (edge1 <= edge0) return x >= edge1 ? 1.0 : 0.0;
        double t = Mth.clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0);
        // Computes 3t² − 2t³. For example, t = 0.5 gives 0.5 and t = 0.25 gives 0.15625.
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Quadratic global fade: 1 at the source, 0 at {@code maxAudible}.
     */
    public static float globalDistanceFade(double dist, double maxAudible) {
        // Half of maxAudible gives 0.25, and anything at or beyond maxAudible gives 0.
        double t = Mth.clamp(dist / maxAudible, 0.0, 1.0);
        double f = 1.0 - t;
        return (float) (f * f);
    }

    /**
     * Deterministic per-event pitch from the server seed so all clients agree
     * on the same sound while each event still varies.
     */
    public static float pitchFromSeed(int seed, float base, float spread) {
        // Takes the low 16 bits of the seed, mapped onto [0, 1]. Pitch spans base ± spread/2, e.g.
        // base 1.0 with spread 0.2 gives 0.9 to 1.1.
        float unit = (seed & 0xFFFF) / (float) 0xFFFF;
        return base + (unit - 0.5F) * spread;
    }
}
