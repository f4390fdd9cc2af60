// Stand-in for net.minecraft.world.level.gamerules.GameRule (Minecraft): a rule's id, category and default value (create with the constructor, then GameRules.register).
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

public record GameRule<T>(Identifier id, GameRuleCategory category, T defaultValue) {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T parse(String text) {
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(text);
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(text);
        }
        if (defaultValue instanceof Enum<?> constant) {
            return (T) Enum.valueOf((Class) constant.getDeclaringClass(), text);
        }
        throw new IllegalArgumentException("Unsupported game rule value type for " + id);
    }
}
