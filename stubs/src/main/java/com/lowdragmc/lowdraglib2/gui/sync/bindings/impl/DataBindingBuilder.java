// Stand-in for LowDragLib2's DataBindingBuilder: builds S2C / two-way data bindings.
package com.lowdragmc.lowdraglib2.gui.sync.bindings.impl;

import com.lowdragmc.lowdraglib2.gui.sync.bindings.DataBinding;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class DataBindingBuilder<T> {
    private String name = "";
    private final Supplier<T> getter;
    private final Consumer<T> setter;

    private DataBindingBuilder(Supplier<T> getter, Consumer<T> setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static DataBindingBuilder<Component> componentS2C(Supplier<Component> getter) {
        return new DataBindingBuilder<>(getter, null);
    }

    public static DataBindingBuilder<Float> floatValS2C(Supplier<Float> getter) {
        return new DataBindingBuilder<>(getter, null);
    }

    public static DataBindingBuilder<String> string(Supplier<String> getter, Consumer<String> setter) {
        return new DataBindingBuilder<>(getter, setter);
    }

    public DataBindingBuilder<T> name(String name) {
        this.name = name;
        return this;
    }

    public DataBinding<T> build() {
        return new DataBinding<>(name, getter, setter);
    }
}
