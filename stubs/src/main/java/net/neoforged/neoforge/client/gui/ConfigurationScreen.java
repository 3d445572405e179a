// Stand-in for NeoForge's ConfigurationScreen: the generic config screen for a mod (no widgets; there is no GUI).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal("Configuration"));
        this.mod = mod;
        this.parent = parent;
    }
}
