// Stand-in for net.minecraft.world.level.gamerules.GameRules (Minecraft): every registered rule (static) and one world's values (default where unset).
package net.minecraft.world.level.gamerules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class GameRules {
    private static final List<GameRule<?>> RULES = new ArrayList<>();

    public static final GameRule<Boolean> ADVANCE_TIME = register(new GameRule<>(Identifier.withDefaultNamespace("advance_time"), GameRuleCategory.UPDATES, true));

    private final Map<Identifier, Object> values = new LinkedHashMap<>();

    public static <T> GameRule<T> register(GameRule<T> rule) {
        RULES.add(rule);
        return rule;
    }

    public static List<GameRule<?>> allRules() {
        return Collections.unmodifiableList(RULES);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        Object value = values.get(rule.id());
        if (value instanceof String text && !(rule.defaultValue() instanceof String)) {
            T parsed = rule.parse(text);
            values.put(rule.id(), parsed);
            return parsed;
        }
        return value == null ? rule.defaultValue() : (T) value;
    }

    /**
     * The server is ignored; Minecraft uses it to announce the change.
     */
    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        values.put(rule.id(), value);
    }

    public Map<String, String> toStrings() {
        Map<String, String> result = new LinkedHashMap<>();
        values.forEach((id, value) -> result.put(id.toString(), value instanceof Enum<?> constant ? constant.name() : String.valueOf(value)));
        return result;
    }

    public void loadStrings(Map<String, String> saved) {
        saved.forEach((id, text) -> {
            int colon = id.indexOf(':');
            values.put(Identifier.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1)), text);
        });
    }
}
