// Stand-in for net.minecraft.stats.StatType (Minecraft): a kind of statistic; get(value) gives the one Stat per value.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public class StatType<T> {
    private final Identifier id;
    private final Function<T, Identifier> valueKey;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(Identifier id, Function<T, Identifier> valueKey) {
        this.id = id;
        this.valueKey = valueKey;
    }

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, key -> new Stat<>(id, valueKey.apply(key)));
    }
}
