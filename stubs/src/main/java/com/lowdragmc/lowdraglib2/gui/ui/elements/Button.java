// Stand-in for LowDragLib2's Button: a click from the client runs the server-side click handler.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.event.UIEvent;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;

public class Button extends UIElement {
    private Consumer<UIEvent> onServerClick;

    public Button setOnServerClick(Consumer<UIEvent> onServerClick) {
        this.onServerClick = onServerClick;
        return this;
    }

    /** A click by the player, handled on the server. */
    public void click(Player player) {
        if (onServerClick != null) {
            onServerClick.accept(new UIEvent(this, player));
        }
    }
}
