// Stand-in for Minecraft's Position: read access to a double-precision point.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
