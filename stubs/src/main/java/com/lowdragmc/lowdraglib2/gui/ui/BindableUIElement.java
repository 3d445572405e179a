// Stand-in for LowDragLib2's value-holding elements: a value plus an optional two-way data binding.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.sync.bindings.DataBinding;

public abstract class BindableUIElement<T> extends UIElement {
    protected T value;
    protected DataBinding<T> binding;

    public BindableUIElement<T> bind(DataBinding<T> binding) {
        this.binding = binding;
        return this;
    }

    public T getValue() {
        return value;
    }

    /** Value entered on the client side: stored and, if bound client-to-server, handed to the server setter. */
    public void setValue(T value) {
        this.value = value;
        if (binding != null && binding.setter() != null) {
            binding.setter().accept(value);
        }
    }

    @Override
    protected void syncFromServer() {
        if (binding != null && binding.getter() != null) {
            value = binding.getter().get();
        }
    }
}
