/*
 * Screen offering three difficulty buttons stacked at the centre. Clicking one hands the value to
 * the caller's callback, and this screen does not navigate away by itself. In hardcore mode EASY
 * and MEDIUM are disabled and a red note explains why. Closing returns to the parent screen
 * without calling the callback.
 */
package io.github.solmevex.huntcore.client.ui;

import io.github.solmevex.huntcore.config.HuntcoreDifficulty;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HuntcoreDifficultySelectionScreen extends Screen {
    private final Screen parent;
    private final Consumer<HuntcoreDifficulty> onSelection;
    private final boolean hardcore;

    public HuntcoreDifficultySelectionScreen(Screen parent, Consumer<HuntcoreDifficulty> onSelection, boolean hardcore) {
        super(Component.literal("Huntcore Difficulty"));
        this.parent = parent;
        this.onSelection = onSelection;
        this.hardcore = hardcore;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // The buttons are 200 wide, 20 tall and 26 apart, centred horizontally, starting 30 above
        // the middle.
        int firstY = this.height / 2 - 30;
        Button easy = Button.builder(HuntcoreDifficulty.EASY.displayName(), button -> this.select(HuntcoreDifficulty.EASY))
                .bounds(centerX - 100, firstY, 200, 20)
                .build();
        Button medium = Button.builder(HuntcoreDifficulty.MEDIUM.displayName(), button -> this.select(HuntcoreDifficulty.MEDIUM))
                .bounds(centerX - 100, firstY + 26, 200, 20)
                .build();
        // Disabled buttons are still added, so they show greyed out rather than disappearing.
        easy.active = !this.hardcore;
        medium.active = !this.hardcore;
        this.addRenderableWidget(easy);
        this.addRenderableWidget(medium);
        this.addRenderableWidget(Button.builder(HuntcoreDifficulty.HARD.displayName(), button -> this.select(HuntcoreDifficulty.HARD))
                .bounds(centerX - 100, firstY + 52, 200, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 65, 0xFFFFFFFF);
        if (this.hardcore) {
            // The note sits below the third button, which ends 42 below the middle.
            guiGraphics.centeredText(this.font, Component.literal("Hardcore worlds require HARD"), this.width / 2, this.height / 2 + 54, 0xFFFF5555);
        }
    }

    @Override
    public void onClose() {
        // Escape or close goes back to the parent with no difficulty chosen.
        Minecraft.getInstance().setScreen(this.parent);
    }

    private void select(HuntcoreDifficulty difficulty) {
        // The screen stays open after this call; any screen change is left to the callback.
        this.onSelection.accept(difficulty);
    }
}
