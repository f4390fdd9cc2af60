// Stand-in for net.minecraft.world.Difficulty (Minecraft): the vanilla difficulty levels.
package net.minecraft.world;

public enum Difficulty {
    /**
     * There is no PEACEFUL here, unlike in Minecraft, where it comes first, so these ordinals are
     * one lower.
     */
    EASY,
    NORMAL,
    HARD
}
