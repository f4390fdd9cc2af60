// Stand-in for net.minecraft.client.gui.screens.worldselection.WorldCreationUiState (Minecraft): the new world's settings (difficulty, hardcore, game rules).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.gamerules.GameRules;

public class WorldCreationUiState {
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean hardcore;

    public GameRules getGameRules() {
        return this.gameRules;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isHardcore() {
        return this.hardcore;
    }

    public void setHardcore(boolean hardcore) {
        this.hardcore = hardcore;
    }
}
