/*
 * Declares the mod's sound events in one deferred register. Each constant calls registerVariable
 * in a static initializer, which queues a supplier under the mod namespace. The SoundEvent objects
 * are built only once the register is attached to an event bus and registration runs; after that
 * the holders resolve.
 */
package com.pelbeto.modularordinancelite.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sounds use {@link SoundEvent#createVariableRangeEvent} (no fixed fade distance).
 */
public final class ModSounds {

    /**
     * This must stay declared above every holder field. Static initializers run top to bottom, so
     * registerVariable would otherwise see a null register.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            Registries.SOUND_EVENT, "modularordinancelite");

    /**
     * The same string serves as both the registry path and the sound id, so "heavylaunch" becomes
     * modularordinancelite:heavylaunch in both places.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerVariable(String pathAndName) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("modularordinancelite", pathAndName);
        return SOUND_EVENTS.register(pathAndName, () -> SoundEvent.createVariableRangeEvent(id));
    }

    public static final DeferredHolder<SoundEvent, SoundEvent> HEAVYLAUNCH = registerVariable("heavylaunch");

    public static final DeferredHolder<SoundEvent, SoundEvent> WALLLAUNCH = registerVariable("walllaunch");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCKETFLIGHT = registerVariable("rocketflight");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCKETFAR = registerVariable("rocketfar");

    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_CLOSE_LARGE = registerVariable("explosioncloselarge");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_CLOSE_SMALL = registerVariable("explosionclosesmall");

    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_INCOMING = registerVariable("explosionincoming");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_AIRBURST = registerVariable("explosionairburst");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_LARGE_FAR = registerVariable("explosionlargefar");

    private ModSounds() {
    }
}
