// Stand-in for LowDragLib2's ProgressBar: a value within a range plus an inner label.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.BindableUIElement;

import java.util.function.Consumer;

public class ProgressBar extends BindableUIElement<Float> {
    private float min = 0f;
    private float max = 1f;
    private final Label label = new Label();

    public ProgressBar() {
        value = 0f;
        addChild(label);
    }

    public ProgressBar setRange(float min, float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ProgressBar label(Consumer<Label> action) {
        action.accept(label);
        return this;
    }

    public Label getLabel() {
        return label;
    }
}
