/*
 * Keeps a persistent, server-wide log of finished survival runs in the overworld's saved data and
 * sends runs to clients. On a death during the endless night, onDeath captures the run stats,
 * appends a Run, marks the data dirty and sends that run to the dying player. syncToPlayer resends
 * all of a player's stored runs, and delete removes one of them. A random world id is kept with
 * the log and included in every payload.
 */
package io.github.solmevex.huntcore.progress;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.solmevex.huntcore.config.HuntcoreDifficulty;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class HuntcoreSurvivalRuns extends SavedData {
    /**
     * UUIDs are stored as strings; a malformed string makes UUID.fromString throw during decoding.
     */
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    /**
     * PlayerName is optional. Runs stored without it decode with a blank name, and toPayload then
     * substitutes the player's current name.
     */
    private static final Codec<Run> RUN_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("Id").forGetter(Run::id),
            UUID_CODEC.fieldOf("Player").forGetter(Run::playerId),
            Codec.STRING.optionalFieldOf("PlayerName", "").forGetter(Run::playerName),
            Codec.STRING.fieldOf("WorldName").forGetter(Run::worldName),
            Codec.STRING.fieldOf("Difficulty").forGetter(Run::difficulty),
            Codec.LONG.fieldOf("SurvivedTicks").forGetter(Run::survivedTicks),
            Codec.INT.fieldOf("HostileKills").forGetter(Run::hostileKills),
            Codec.LONG.fieldOf("DiedAt").forGetter(Run::diedAt)
    ).apply(instance, Run::new));
    /**
     * An absent or blank WorldId keeps the id generated by the constructor (see fromCodec). Runs
     * are encoded from a copy of the list.
     */
    private static final Codec<HuntcoreSurvivalRuns> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("WorldId", "").forGetter(data -> data.worldId),
            RUN_CODEC.listOf().optionalFieldOf("Runs", List.of()).forGetter(data -> new ArrayList<>(data.runs))
    ).apply(instance, HuntcoreSurvivalRuns::fromCodec));
    /**
     * Stored as huntcore:survival_runs; when no saved data exists, the no-arg constructor supplies
     * a new random world id and an empty list.
     */
    private static final SavedDataType<HuntcoreSurvivalRuns> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("huntcore", "survival_runs"),
            HuntcoreSurvivalRuns::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * Each new instance gets a random id, which is replaced only when a loaded value is non-blank.
     */
    private String worldId = UUID.randomUUID().toString();
    private final List<Run> runs = new ArrayList<>();

    private static HuntcoreSurvivalRuns fromCodec(String worldId, List<Run> runs) {
        HuntcoreSurvivalRuns data = new HuntcoreSurvivalRuns();
        if (!worldId.isBlank()) {
            data.worldId = worldId;
        }
        data.runs.addAll(runs);
        return data;
    }

    public static HuntcoreSurvivalRuns get(MinecraftServer server) {
        // The log is always read from the overworld's storage, whichever level the caller is in,
        // so all dimensions share one log.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public static void onDeath(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        HuntcoreWorldState worldState = HuntcoreWorldState.get(player.level());
        // Deaths before the endless night starts are not recorded.
        if (!worldState.isEndlessNightStarted()) {
            return;
        }

        // capture records any missing per-player baselines, so a player with none yet gets zero
        // kills and zero ticks.
        HuntcoreNightRunStats runStats = HuntcoreNightRunStats.capture(player, worldState);
        HuntcoreSurvivalRuns data = get(server);
        UUID playerId = player.getUUID();

        // The player name is saved at death time, difficulty is the game rule's enum name, and
        // diedAt is wall-clock milliseconds.
        Run run = new Run(
                UUID.randomUUID().toString(),
                playerId,
                player.getGameProfile().name(),
                server.getWorldData().getLevelName(),
                player.level().getGameRules().get(HuntcoreGameRules.DIFFICULTY).name(),
                runStats.survivedTicks(),
                runStats.hostileKills(),
                System.currentTimeMillis()
        );

        data.runs.add(run);
        // Marks the data dirty so the changed list is written when the world saves.
        data.setDirty();

        // Sent only when the client accepts this payload type; the run is saved either way.
        if (ServerPlayNetworking.canSend(player, HuntcoreRunPayload.TYPE)) {
            ServerPlayNetworking.send(player, data.toPayload(run, player.getGameProfile().name()));
        }
    }

    public static void syncToPlayer(ServerPlayer player) {
        if (!ServerPlayNetworking.canSend(player, HuntcoreRunPayload.TYPE)) {
            return;
        }

        HuntcoreSurvivalRuns data = get(player.level().getServer());
        // Each of the player's runs goes out as its own payload, filtered by player UUID, so a
        // player receives only their own runs.
        for (Run run : data.runs) {
            if (run.playerId().equals(player.getUUID())) {
                ServerPlayNetworking.send(player, data.toPayload(run, player.getGameProfile().name()));
            }
        }
    }

    public static void delete(ServerPlayer player, String runId) {
        HuntcoreSurvivalRuns data = get(player.level().getServer());
        // Both the run id and the owner must match, so a run is removed only by the player it
        // belongs to. The data is marked dirty only when something was actually removed.
        if (data.runs.removeIf(run -> run.id().equals(runId) && run.playerId().equals(player.getUUID()))) {
            data.setDirty();
        }
    }

    private HuntcoreRunPayload toPayload(Run run, String currentPlayerName) {
        // Falls back to the given current name when the stored name is blank.
        String name = run.playerName().isBlank() ? currentPlayerName : run.playerName();
        return new HuntcoreRunPayload(
                run.id(),
                worldId,
                run.worldName(),
                run.playerId().toString(),
                name,
                run.difficulty(),
                run.survivedTicks(),
                run.hostileKills(),
                run.diedAt()
        );
    }

    /**
     * Stored form of one run; the component order must match the RUN_CODEC fields, since they are
     * applied to Run::new in that order.
     */
    private record Run(
            String id,
            UUID playerId,
            String playerName,
            String worldName,
            String difficulty,
            long survivedTicks,
            int hostileKills,
            long diedAt
    ) {
    }
}
