// Stand-in for net.minecraft.client.renderer.SubmitNodeCollector (Minecraft): collects the level's render submissions into the frame's recording extractor.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class SubmitNodeCollector {
    private final GuiGraphicsExtractor frame;

    public SubmitNodeCollector(GuiGraphicsExtractor frame) {
        this.frame = frame;
    }

    public GuiGraphicsExtractor frame() {
        return this.frame;
    }
}
