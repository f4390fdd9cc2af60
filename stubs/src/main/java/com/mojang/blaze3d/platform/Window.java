// Stand-in for com.mojang.blaze3d.platform.Window (Minecraft): keeps the window size in pixels and the GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    public int width = 854;
    public int height = 480;
    /**
     * Fixed at 2 here; Minecraft derives the scale from window size and options.
     */
    public int guiScale = 2;

    public int getGuiScaledWidth() {
        return (this.width + this.guiScale - 1) / this.guiScale;
    }

    public int getGuiScaledHeight() {
        return (this.height + this.guiScale - 1) / this.guiScale;
    }
}
