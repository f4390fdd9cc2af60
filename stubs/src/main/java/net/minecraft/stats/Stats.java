// Stand-in for net.minecraft.stats.Stats (Minecraft): the statistic types the mod reads.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class Stats {
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>(Identifier.withDefaultNamespace("killed"), BuiltInRegistries.ENTITY_TYPE::getKey);

    private Stats() {
    }
}
