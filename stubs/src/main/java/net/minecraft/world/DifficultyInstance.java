// Stand-in for net.minecraft.world.DifficultyInstance (Minecraft): the difficulty at a place and time (the world's difficulty here).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

    public Difficulty getDifficulty() {
        return base;
    }
}
