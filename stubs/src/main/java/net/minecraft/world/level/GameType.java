// Stand-in for net.minecraft.world.level.GameType (Minecraft): the player game modes.
package net.minecraft.world.level;

/**
 * ADVENTURE mode is missing.
 */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    SPECTATOR
}
