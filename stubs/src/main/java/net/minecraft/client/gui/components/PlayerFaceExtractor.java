// Stand-in for net.minecraft.client.gui.components.PlayerFaceExtractor (Minecraft): draws a player's face by recording it into the frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        graphics.playerFace(skin, x, y, size);
    }
}
