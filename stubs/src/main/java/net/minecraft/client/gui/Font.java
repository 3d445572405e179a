// Stand-in for Minecraft's Font: text measuring with the default font's advance of 6 px per character (no glyph data).
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
