// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor (Minecraft): records one frame's drawing (texts as Strings, fills, textures, player faces, beacon beams).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Blit(Identifier texture, int x, int y, int width, int height, int color) {
    }

    public record Face(PlayerSkin skin, int x, int y, int size) {
    }

    public record Beam(Identifier texture, double x, double y, double z, int yOffset, int height, int color) {
    }

    public final List<String> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> textures = new ArrayList<>();
    public final List<Face> faces = new ArrayList<>();
    public final List<Beam> beams = new ArrayList<>();
    /**
     * Pose transforms are never applied to the recorded coordinates, unlike the real class.
     */
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return this.pose;
    }

    /**
     * Only the string is kept; font, position, colour and shadow are dropped, so a frame shows
     * which texts appeared but not where.
     */
    public void text(Font font, String text, int x, int y, int color) {
        this.texts.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        this.texts.add(text.getString());
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        this.texts.add(text.getString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.texts.add(text.getString());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        this.fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        this.textures.add(new Blit(texture, x, y, width, height, color));
    }

    public void playerFace(PlayerSkin skin, int x, int y, int size) {
        this.faces.add(new Face(skin, x, y, size));
    }
}
