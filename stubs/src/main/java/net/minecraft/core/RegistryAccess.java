// Stand-in for Minecraft's RegistryAccess: the registries of a running game, looked up by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        Registry<T> registry = registryOrThrow(registryKey);
        return registry.asLookup();
    }

    /** Access to every registry listed in {@code root} (the game's registry of registries). */
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> root) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> found = ((Registry<Registry<?>>) root).get(key.location());
                if (found == null) {
                    throw new IllegalStateException("Missing registry: " + key.location());
                }
                return (Registry<E>) found;
            }
        };
    }
}
