/*
 * Computes a player's hostile kills from vanilla kill statistics by summing the per-type counts
 * for every entity type in the monster category. It turns that total into a per-run count by
 * subtracting a baseline kept in the world state. The baseline is recorded on the first lookup, so
 * a run's count starts at zero from that call.
 */
package io.github.solmevex.huntcore.progress;

import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class HuntcoreHostileKillTracker {
    private static final List<EntityType<?>> HOSTILE_ENTITY_TYPES = BuiltInRegistries.ENTITY_TYPE
            .stream()
            .filter(type -> type.getCategory() == MobCategory.MONSTER)
            .toList();

    private HuntcoreHostileKillTracker() {
    }

    public static int getTotalHostileKills(ServerPlayer player) {
        int total = 0;
        for (EntityType<?> entityType : HOSTILE_ENTITY_TYPES) {
            total += player.getStats().getValue(Stats.ENTITY_KILLED.get(entityType));
        }

        return total;
    }

    public static int getNightRunHostileKills(ServerPlayer player, HuntcoreWorldState state) {
        int totalKills = getTotalHostileKills(player);
        // The first lookup records the current total as this player's baseline for the run.
        if (!state.hasNightKillBaseline(player.getUUID())) {
            state.setNightKillBaseline(player.getUUID(), totalKills);
        }
        // Clamped at zero so that a total below the baseline yields 0 rather than a negative
        // count; for example, a total of 5 with a baseline of 8 gives 0, not -3.
        return Math.max(0, totalKills - state.getNightKillBaseline(player.getUUID()));
    }
}
