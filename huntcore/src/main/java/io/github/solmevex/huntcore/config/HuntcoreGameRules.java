/*
 * Registers five world game rules under the huntcore namespace when the class initializes: four
 * booleans defaulting to true and a difficulty enum defaulting to HARD. Each rule is built and
 * registered in its static field initializer, so registration happens once, the first time the
 * class is used.
 */
package io.github.solmevex.huntcore.config;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class HuntcoreGameRules {
    public static final GameRule<Boolean> ENABLED = GameRuleBuilder.forBoolean(true)
            .category(GameRuleCategory.MOBS)
            .buildAndRegister(Identifier.fromNamespaceAndPath("huntcore", "enabled"));
    public static final GameRule<Boolean> ZOMBIE_BLOCK_BREAKING = GameRuleBuilder.forBoolean(true)
            .category(GameRuleCategory.MOBS)
            .buildAndRegister(Identifier.fromNamespaceAndPath("huntcore", "zombie_block_breaking"));
    /**
     * Unlike the other rules, this one is in the spawning category rather than mobs.
     */
    public static final GameRule<Boolean> NIGHT_SPAWN_BOOST = GameRuleBuilder.forBoolean(true)
            .category(GameRuleCategory.SPAWNING)
            .buildAndRegister(Identifier.fromNamespaceAndPath("huntcore", "night_spawn_boost"));
    public static final GameRule<Boolean> DIFFICULTY_SCALING = GameRuleBuilder.forBoolean(true)
            .category(GameRuleCategory.MOBS)
            .buildAndRegister(Identifier.fromNamespaceAndPath("huntcore", "difficulty_scaling"));
    public static final GameRule<HuntcoreDifficulty> DIFFICULTY = GameRuleBuilder.forEnum(HuntcoreDifficulty.HARD)
            .category(GameRuleCategory.MOBS)
            .buildAndRegister(Identifier.fromNamespaceAndPath("huntcore", "difficulty"));

    /**
     * Private, so the class serves only as a holder of static rules.
     */
    private HuntcoreGameRules() {
    }

    // Called to force class loading, which registers the rules above.
    public static void register() {
    }
}
