// Stand-in for Minecraft's EntityDataSerializer: how a synched entity value is copied.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
