// Stand-in for Minecraft's SoundEvent: a sound id with an optional fixed hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;
    private final Float fixedRange;

    private SoundEvent(ResourceLocation location, Float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    /** A sound heard up to 16 blocks, or 16 times the volume when the volume is above 1. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, null);
    }

    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) {
        return new SoundEvent(location, range);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public float getRange(float volume) {
        if (fixedRange != null) {
            return fixedRange;
        }
        return volume > 1.0f ? 16.0f * volume : 16.0f;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
