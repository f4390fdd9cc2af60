/*
 * Gives each difficulty a scale factor and chat color; HARD's scale of 1 passes hard-mode numbers
 * through unchanged.
 */
package io.github.solmevex.huntcore.config;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum HuntcoreDifficulty {
    EASY(0.50D, ChatFormatting.GREEN),
    MEDIUM(2.0D / 3.0D, ChatFormatting.YELLOW),
    HARD(1.0D, ChatFormatting.RED);

    private final double scale;
    private final ChatFormatting color;

    HuntcoreDifficulty(double scale, ChatFormatting color) {
        this.scale = scale;
        this.color = color;
    }

    public double scale() {
        return this.scale;
    }

    /**
     * Floors, then enforces a minimum of 1: hardLimit 1 on EASY gives 0.5, then 0, then 1.
     */
    public int phantomLimit(int hardLimit) {
        return Math.max(1, (int) Math.floor(hardLimit * this.scale));
    }

    /**
     * Rounds and can return zero; 48 gives 24, 32 and 48.
     */
    public int zombieSpawnWeight(int hardWeight) {
        return (int) Math.round(hardWeight * this.scale);
    }

    public Component displayName() {
        return Component.literal(this.name()).withStyle(this.color);
    }
}
