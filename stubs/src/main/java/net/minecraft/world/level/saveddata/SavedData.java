// Stand-in for Minecraft's SavedData: per-level data kept by DimensionDataStorage.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

public abstract class SavedData {
    public record Factory<T extends SavedData>(Supplier<T> constructor) {
    }
}
