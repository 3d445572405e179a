// Stand-in for Minecraft's client Options: the settings the mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    /** Render distance in chunks (game default 12). */
    public int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
