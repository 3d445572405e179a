// Stand-in for LowDragLib2's Label: shows a text component.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.BindableUIElement;

import net.minecraft.network.chat.Component;

public class Label extends BindableUIElement<Component> {
    public Label() {
        value = Component.empty();
    }

    public Label setText(Component text) {
        value = text;
        return this;
    }

    public Component getText() {
        return value;
    }
}
