// Stand-in for NeoForge's ClientTooltipComponentManager: the tooltip-data -> renderer factories mods
// registered with RegisterClientTooltipComponentFactoriesEvent.
package net.neoforged.neoforge.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public final class ClientTooltipComponentManager {
    private static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES =
            new LinkedHashMap<>();

    private ClientTooltipComponentManager() {
    }

    /** The map the registration event fills (host start-up). */
    public static Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories() {
        return FACTORIES;
    }

    public static ClientTooltipComponent createClientTooltipComponent(TooltipComponent component) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(component.getClass());
        // An unregistered class throws here, whereas NeoForge's manager returns null and leaves
        // the throw to vanilla's ClientTooltipComponent.create.
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent " + component.getClass().getName());
        }
        return factory.apply(component);
    }
}
