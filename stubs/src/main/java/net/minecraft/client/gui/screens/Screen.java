// Stand-in for Minecraft's Screen: a titled GUI screen; no keyboard exists in the host, so no key is held.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public static boolean hasShiftDown() {
        return false;
    }
}
