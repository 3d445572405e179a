// Stand-in for Minecraft's TextureManager: the client's texture store (no textures are loaded in the host).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
