// Stand-in for Minecraft's PlayerSkin: only the skin model kinds (wide "Steve" arms, slim "Alex" arms).
package net.minecraft.client.resources;

public final class PlayerSkin {
    private PlayerSkin() {
    }

    public enum Model {
        SLIM,
        WIDE
    }
}
