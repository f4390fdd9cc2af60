// Stand-in for net.minecraft.stats.Stat (Minecraft): one statistic (a type and a value), known by its saved name.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public class Stat<T> {
    private final String name;

    Stat(Identifier typeId, Identifier valueId) {
        this.name = typeId.toString().replace(':', '.') + ":" + (valueId == null ? "unknown" : valueId.toString().replace(':', '.'));
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
