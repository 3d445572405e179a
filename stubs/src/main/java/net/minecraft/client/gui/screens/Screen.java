// Stand-in for Minecraft's Screen: a titled GUI screen; shift is read from the game window's keyboard.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public static boolean hasShiftDown() {
        return Minecraft.getInstance().getWindow().isShiftDown();
    }
}
