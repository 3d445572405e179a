// Stand-in for LowDragLib2's UIElement: a node of a UI tree with an id, children and a display flag.
package com.lowdragmc.lowdraglib2.gui.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class UIElement {
    private String id = "";
    private boolean display = true;
    private final List<UIElement> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public UIElement setId(String id) {
        this.id = id == null ? "" : id;
        return this;
    }

    public UIElement setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    public UIElement addChild(UIElement child) {
        children.add(child);
        return this;
    }

    public List<UIElement> getChildren() {
        return children;
    }

    /** This element and all its descendants, depth first. */
    public Stream<UIElement> flatten() {
        return Stream.concat(Stream.of(this), children.stream().flatMap(UIElement::flatten));
    }

    /** Pulls server values of any bindings into this element (overridden by bindable elements). */
    protected void syncFromServer() {
    }
}
