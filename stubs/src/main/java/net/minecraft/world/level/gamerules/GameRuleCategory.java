// Stand-in for net.minecraft.world.level.gamerules.GameRuleCategory (Minecraft): the game rule groups used.
package net.minecraft.world.level.gamerules;

public enum GameRuleCategory {
    MOBS,
    SPAWNING,
    UPDATES
}
