// Stand-in for Create's CreateRegistries: keys of Create's own registries.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateRegistries {
    public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_source"));

    static {
        // Using a key creates Create's registries (listed in BuiltInRegistries.REGISTRY, so the host posts
        // RegisterEvent for them).
        CreateBuiltInRegistries.init();
    }

    private CreateRegistries() {
    }
}
