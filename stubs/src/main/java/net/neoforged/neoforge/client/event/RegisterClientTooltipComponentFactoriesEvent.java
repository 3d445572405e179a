// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent: mod-bus event mapping tooltip data classes to their renderers.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories;

    public RegisterClientTooltipComponentFactoriesEvent(
            Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories) {
        this.factories = factories;
    }

    public <T extends TooltipComponent> void register(Class<T> type,
                                                      Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.containsKey(type)) {
            throw new IllegalArgumentException("Tooltip factory for " + type.getName() + " is already registered");
        }
        factories.put(type, component -> factory.apply(type.cast(component)));
    }
}
