// Stand-in for Minecraft's DeltaTracker: the fraction of the current tick elapsed at render time.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
