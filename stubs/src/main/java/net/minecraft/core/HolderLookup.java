// Stand-in for Minecraft's HolderLookup: read access to one registry; Provider gives access to
// registries by their key (handed to block entity save/load).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {

    interface Provider {
        <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);
    }
}
