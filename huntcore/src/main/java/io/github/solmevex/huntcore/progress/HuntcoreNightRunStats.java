/*
 * Snapshots a player's current run: hostile kills since their kill baseline, and endless-night
 * ticks since their survival start. Both values are recorded in the world state on the first
 * capture, so a first capture reports zero ticks.
 */
package io.github.solmevex.huntcore.progress;

import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import net.minecraft.server.level.ServerPlayer;

public record HuntcoreNightRunStats(
        int hostileKills,
        long survivedTicks
) {
    public static HuntcoreNightRunStats capture(ServerPlayer player, HuntcoreWorldState state) {
        int kills = HuntcoreHostileKillTracker.getNightRunHostileKills(player, state);
        if (!state.hasNightSurvivalStartTick(player.getUUID())) {
            state.setNightSurvivalStartTick(player.getUUID(), state.getEndlessNightTicks());
        }

        long ticks = Math.max(0L, state.getEndlessNightTicks() - state.getNightSurvivalStartTick(player.getUUID()));
        return new HuntcoreNightRunStats(kills, ticks);
    }
}
