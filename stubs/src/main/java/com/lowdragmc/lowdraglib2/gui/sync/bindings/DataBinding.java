// Stand-in for LowDragLib2's data binding: a named server getter (S2C) and/or server setter (C2S).
package com.lowdragmc.lowdraglib2.gui.sync.bindings;

import java.util.function.Consumer;
import java.util.function.Supplier;

public record DataBinding<T>(String name, Supplier<T> getter, Consumer<T> setter) {
}
