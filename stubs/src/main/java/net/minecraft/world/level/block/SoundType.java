// Stand-in for Minecraft's SoundType: names the sound set of a block (sounds are not played by this host).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType ANVIL = new SoundType();
}
