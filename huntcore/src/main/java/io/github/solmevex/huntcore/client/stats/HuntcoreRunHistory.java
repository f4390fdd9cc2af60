/*
 * Keeps a per-profile local record of survival runs, stored as JSON in the config directory. Every
 * public method is synchronized and calls load first, which rereads the file only when the
 * signed-in profile has changed; add and delete then write the whole state back with save. Deleted
 * run ids are kept as tombstones, so a run the server resends is dropped. The same set is handed
 * out so the client can tell the server. list returns the runs ranked longest survival first.
 */
package io.github.solmevex.huntcore.client.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.solmevex.huntcore.logging.HuntcoreLog;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class HuntcoreRunHistory {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * In-memory runs for loadedProfileId, kept in the order they were first added.
     */
    private static final List<RunEntry> ENTRIES = new ArrayList<>();
    /**
     * Tombstones for deleted runs; they persist in the file and block both re-adding and reloading
     * those ids.
     */
    private static final Set<String> DELETED_IDS = new HashSet<>();
    /**
     * Null until the first load, so the first public call always reads the file.
     */
    private static String loadedProfileId;

    private HuntcoreRunHistory() {
    }

    public static synchronized void add(HuntcoreRunPayload payload) {
        load();
        // A tombstoned run is rejected even when the server sends it again after deletion.
        if (DELETED_IDS.contains(payload.id())) {
            return;
        }
        var received = new RunEntry(
                payload.id(),
                payload.worldId(),
                payload.worldName(),
                payload.playerId(),
                payload.playerName(),
                payload.difficulty(),
                payload.survivedTicks(),
                payload.hostileKills(),
                payload.diedAt()
        );
        int existingIndex = -1;
        for (int index = 0; index < ENTRIES.size(); index++) {
            if (ENTRIES.get(index).id().equals(payload.id())) {
                existingIndex = index;
                break;
            }
        }
        // An identical record, compared on all nine fields by record equality, means nothing
        // changed, so the file is not rewritten.
        if (existingIndex >= 0 && ENTRIES.get(existingIndex).equals(received)) {
            return;
        }
        if (existingIndex >= 0) {
            // Updating in place keeps the run's insertion position in ENTRIES.
            ENTRIES.set(existingIndex, received);
        } else {
            ENTRIES.add(received);
        }
        save();
    }

    public static synchronized List<RunEntry> list() {
        load();
        // Ranked by survived ticks descending, then kills descending. Two runs of 24000 ticks with
        // 5 and 9 kills list the 9-kill run first. The result is an unmodifiable copy.
        return ENTRIES.stream()
                .sorted(Comparator.comparingLong(RunEntry::survivedTicks).reversed()
                        .thenComparing(Comparator.comparingInt(RunEntry::hostileKills).reversed()))
                .toList();
    }

    public static synchronized boolean delete(String runId) {
        load();
        // When no entry has this id, no tombstone is added and nothing is saved.
        if (!ENTRIES.removeIf(entry -> entry.id().equals(runId))) {
            return false;
        }
        DELETED_IDS.add(runId);
        save();
        return true;
    }

    public static synchronized Set<String> deletedIds() {
        load();
        // A copy, so callers can iterate it outside the lock while DELETED_IDS changes.
        return Set.copyOf(DELETED_IDS);
    }

    // Reloads the history only when the signed-in profile changed.
    private static void load() {
        var profileId = Minecraft.getInstance().getUser().getProfileId().toString();
        if (profileId.equals(loadedProfileId)) {
            return;
        }
        // Recorded before reading. A missing or unreadable file therefore leaves empty lists and
        // is not retried until the profile changes.
        loadedProfileId = profileId;
        ENTRIES.clear();
        DELETED_IDS.clear();
        var file = file();
        if (!Files.exists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement root = JsonParser.parseReader(reader);
            JsonArray rows;
            // Two layouts are accepted: a bare array of runs with no tombstones, or an object with
            // "runs" and "deletedIds". In the object form a missing key counts as empty.
            if (root.isJsonArray()) {
                rows = root.getAsJsonArray();
            } else {
                JsonObject document = root.getAsJsonObject();
                var deleted = document.getAsJsonArray("deletedIds");
                if (deleted != null) {
                    for (JsonElement id : deleted) {
                        DELETED_IDS.add(id.getAsString());
                    }
                }
                rows = document.getAsJsonArray("runs");
                if (rows == null) {
                    rows = new JsonArray();
                }
            }
            for (JsonElement row : rows) {
                JsonObject item = row.getAsJsonObject();
                if (DELETED_IDS.contains(item.get("id").getAsString())) {
                    continue;
                }
                // Rows without player fields are credited to the signed-in user.
                var playerId = item.has("playerId") ? item.get("playerId").getAsString() : profileId;
                var playerName = item.has("playerName")
                        ? item.get("playerName").getAsString()
                        : Minecraft.getInstance().getUser().getName();
                ENTRIES.add(new RunEntry(
                        item.get("id").getAsString(),
                        item.get("worldId").getAsString(),
                        item.get("worldName").getAsString(),
                        playerId,
                        playerName,
                        item.get("difficulty").getAsString(),
                        item.get("survivedTicks").getAsLong(),
                        item.get("hostileKills").getAsInt(),
                        item.get("diedAt").getAsLong()
                ));
            }
        } catch (Exception exception) {
            // Malformed JSON or a missing field ends the read here; rows read before the bad one
            // stay loaded.
            HuntcoreLog.error("Failed to read Huntcore survival history.", exception);
        }
    }

    private static void save() {
        try {
            var file = file();
            Files.createDirectories(file.getParent());
            JsonArray rows = new JsonArray();
            for (var entry : ENTRIES) {
                JsonObject row = new JsonObject();
                row.addProperty("id", entry.id());
                row.addProperty("worldId", entry.worldId());
                row.addProperty("worldName", entry.worldName());
                row.addProperty("playerId", entry.playerId());
                row.addProperty("playerName", entry.playerName());
                row.addProperty("difficulty", entry.difficulty());
                row.addProperty("survivedTicks", entry.survivedTicks());
                row.addProperty("hostileKills", entry.hostileKills());
                row.addProperty("diedAt", entry.diedAt());
                rows.add(row);
            }
            // The document is written to a sibling .tmp file first, so the real file is replaced
            // only after the whole document has been written.
            var temporary = file.resolveSibling(file.getFileName() + ".tmp");
            JsonObject document = new JsonObject();
            document.add("runs", rows);
            JsonArray deleted = new JsonArray();
            // Sorted so the tombstone list comes out in the same order on every save.
            DELETED_IDS.stream().sorted().forEach(deleted::add);
            document.add("deletedIds", deleted);
            try (Writer writer = Files.newBufferedWriter(temporary)) {
                GSON.toJson(document, writer);
            }
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception exception) {
            HuntcoreLog.error("Failed to save Huntcore survival history.", exception);
        }
    }

    private static Path file() {
        // One file per profile id, so each account signed in on this game instance keeps its own
        // history.
        var profileId = Minecraft.getInstance().getUser().getProfileId().toString();
        return FabricLoader.getInstance().getConfigDir()
                .resolve("huntcore-survival-history-" + profileId + ".json");
    }

    public record RunEntry(
            String id,
            String worldId,
            String worldName,
            String playerId,
            String playerName,
            String difficulty,
            long survivedTicks,
            int hostileKills,
            long diedAt
    ) {
    }
}
