// Stand-in for Blaze3D's Window: the GUI-scaled size of the (virtual) game window and whether a shift key
// is held on its keyboard.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;
    private boolean shiftDown;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    /** The keyboard's shift key pressed (true) or let go (false). */
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }
}
