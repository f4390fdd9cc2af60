// Stand-in for net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder (Fabric API): collects a rule's default and category, then creates and registers the GameRule under its id.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRules;

public final class GameRuleBuilder<T> {
    private final T defaultValue;
    private GameRuleCategory category = GameRuleCategory.UPDATES;

    private GameRuleBuilder(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(defaultValue);
    }

    public static <E extends Enum<E>> GameRuleBuilder<E> forEnum(E defaultValue) {
        return new GameRuleBuilder<>(defaultValue);
    }

    public GameRuleBuilder<T> category(GameRuleCategory category) {
        this.category = category;
        return this;
    }

    public GameRule<T> buildAndRegister(Identifier id) {
        for (GameRule<?> rule : GameRules.allRules()) {
            if (rule.id().equals(id)) {
                throw new IllegalStateException("Game rule " + id + " is already registered");
            }
        }
        return GameRules.register(new GameRule<>(id, this.category, this.defaultValue));
    }
}
