// Stand-in for Create's CreateBuiltInRegistries: Create's registries, listed in BuiltInRegistries.REGISTRY
// when this class loads (first use of CreateRegistries loads it).
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class CreateBuiltInRegistries {
    public static final Registry<DisplaySource> DISPLAY_SOURCE = BuiltInRegistries.registerSimple(CreateRegistries.DISPLAY_SOURCE);

    private CreateBuiltInRegistries() {
    }

    static void init() {
    }
}
