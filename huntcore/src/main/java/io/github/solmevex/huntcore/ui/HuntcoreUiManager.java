/*
 * Sends cinematic payloads, each just a sequence-ID string, to players through Fabric networking,
 * driven by the player-join event and by world phase and tick calls made from elsewhere. On join,
 * the player's survival runs are synced and the difficulty is reported, and the intro plays only
 * once per UUID, as recorded in HuntcoreWorldState. The tick methods read countdowns from that
 * same world state, throttle themselves to every twentieth server tick, and pack their numbers
 * into the sequence ID after a prefix.
 */
package io.github.solmevex.huntcore.ui;

import io.github.solmevex.huntcore.config.HuntcoreGameRules;
import io.github.solmevex.huntcore.network.HuntcoreCinematicPayload;
import io.github.solmevex.huntcore.network.HuntcoreUiPackets;
import io.github.solmevex.huntcore.progress.HuntcoreHostileKillTracker;
import io.github.solmevex.huntcore.progress.HuntcoreNightRunStats;
import io.github.solmevex.huntcore.progress.HuntcoreSurvivalRuns;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class HuntcoreUiManager {
    private static final long PREPARATION_STATS_SYNC_INTERVAL = 20L;
    private static final long NIGHT_STATS_SYNC_INTERVAL = 20L;
    /**
     * 20 ticks times 60 times 5 gives 6000 ticks, which is five minutes at 20 ticks per second.
     */
    private static final long SUPPLY_DROP_INTERVAL_TICKS = 20L * 60L * 5L;

    public void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onPlayerJoin(handler.getPlayer()));
    }

    public void onPlayerJoin(ServerPlayer player) {
        HuntcoreSurvivalRuns.syncToPlayer(player);
        player.sendSystemMessage(Component.literal("Huntcore difficulty: ").append(player.level().getGameRules().get(HuntcoreGameRules.DIFFICULTY).displayName()));

        HuntcoreWorldState state = HuntcoreWorldState.get(player.level());
        // A UUID seen before skips the intro, but the sync and difficulty message above still run
        // on every join.
        if (state.hasSeenIntro(player.getUUID())) {
            return;
        }

        sendSequence(player, HuntcoreUiPackets.INTRO_SEQUENCE);
        // The mark is written after sending, so each UUID gets the intro once for as long as this
        // world state keeps it.
        state.markIntroShown(player.getUUID());
    }

    public void broadcastSurvivalWarning(ServerLevel world) {
        for (ServerPlayer player : world.players()) {
            sendSequence(player, HuntcoreUiPackets.SURVIVE_SEQUENCE);
        }
    }

    public void broadcastWitherWarning(ServerLevel world) {
        for (ServerPlayer player : world.players()) {
            sendSequence(player, HuntcoreUiPackets.WITHER_SEQUENCE);
        }
    }

    public void broadcastPhaseTwoWarning(ServerLevel world) {
        for (ServerPlayer player : world.players()) {
            sendSequence(player, HuntcoreUiPackets.PHASE_TWO_SEQUENCE);
        }
    }

    public void sendKillMilestoneCard(ServerPlayer player, String cardTextureId) {
        // The texture ID is appended with no separator, so the client must split it off after the
        // known prefix.
        sendSequence(player, HuntcoreUiPackets.KILL_CARD_PREFIX + cardTextureId);
    }

    public void tickPreparationStats(ServerLevel world) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        if (!state.isPreparationActive(world)) {
            return;
        }

        // This uses the server tick count, not the world's game time, so it fires on every 20th
        // server tick, about once a second.
        if (world.getServer().getTickCount() % PREPARATION_STATS_SYNC_INTERVAL != 0L) {
            return;
        }

        // Adding 19 before dividing by 20 rounds up: 21 ticks left gives 40 / 20 = 2 seconds, and
        // 0 ticks gives 0. The max keeps an overdue end at 0.
        long remainingSeconds = Math.max(0L, (state.getPreparationEndsAtGameTime() - world.getGameTime() + 19L) / 20L);
        for (ServerPlayer player : world.players()) {
            sendSequence(player, HuntcoreUiPackets.PREPARATION_STATS_PREFIX + remainingSeconds);
        }
    }

    public void tickNightStats(ServerLevel world) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        if (!state.isEndlessNightStarted()) {
            return;
        }

        if (world.getServer().getTickCount() % NIGHT_STATS_SYNC_INTERVAL != 0L) {
            return;
        }

        // The ticks since the last drop are subtracted from 6000, then rounded up to seconds: 5990
        // elapsed gives (10 + 19) / 20 = 1.
        long nextChestSeconds = Math.max(
            0L,
            (SUPPLY_DROP_INTERVAL_TICKS - (state.getEndlessNightTicks() - state.getLastSupplyDropNightTick()) + 19L) / 20L
        );
        for (ServerPlayer player : world.players()) {
            HuntcoreNightRunStats runStats = HuntcoreNightRunStats.capture(player, state);
            // The payload reads prefix, kills, survived seconds and seconds to the next chest,
            // joined by colons; survived seconds drop any partial second.
            sendSequence(player, HuntcoreUiPackets.NIGHT_STATS_PREFIX + runStats.hostileKills() + ":" + (runStats.survivedTicks() / 20L) + ":" + nextChestSeconds);
        }
    }

    public void resetNightStats(ServerPlayer player) {
        HuntcoreWorldState state = HuntcoreWorldState.get(player.level());
        if (!state.isEndlessNightStarted()) {
            return;
        }

        // The player's current lifetime hostile-kill total is handed over as the new baseline, and
        // outside the endless night nothing is reset.
        state.resetNightStats(player.getUUID(), HuntcoreHostileKillTracker.getTotalHostileKills(player));
    }

    private void sendSequence(ServerPlayer player, String sequenceId) {
        ServerPlayNetworking.send(player, new HuntcoreCinematicPayload(sequenceId));
    }
}
