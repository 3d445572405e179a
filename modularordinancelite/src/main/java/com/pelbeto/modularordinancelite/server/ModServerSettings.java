/*
 * Holds server toggles in static fields that reset to off on each restart. Radar chunk forcing is
 * gated by both a flag and a radius.
 */
package com.pelbeto.modularordinancelite.server;

/**
 * In-memory server-side settings; not persisted.
 */
public final class ModServerSettings {

    private static boolean radarChunkRendering = false;
    private static int radarChunkRadius = 0; // 0 disables; clamped to 0-5.
    private static boolean guidanceLogging = false;

    private ModServerSettings() {}

    public static boolean radarChunkRendering() {
        return radarChunkRendering;
    }

    public static void setRadarChunkRendering(boolean enabled) {
        radarChunkRendering = enabled;
    }

    public static int radarChunkRadius() {
        return radarChunkRadius;
    }

    public static void setRadarChunkRadius(int radius) {
        // Clamps the radius into 0..5, so 9 stores 5 and -3 stores 0.
        radarChunkRadius = Math.max(0, Math.min(5, radius));
    }

    public static boolean shouldForceRadarChunks() {
        // True only when rendering is on and the radius is at least 1.
        return radarChunkRendering && radarChunkRadius() > 0;
    }

    public static boolean guidanceLogging() {
        return guidanceLogging;
    }

    public static void setGuidanceLogging(boolean enabled) {
        guidanceLogging = enabled;
    }
}
