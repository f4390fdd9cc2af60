// Stand-in for net.minecraft.server.PlayerAdvancements (Minecraft): one player's progress per advancement (granted criteria), saved to a JSON file.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.util.JsonFiles;

public class PlayerAdvancements {
    private final Path file;
    private final Map<Identifier, AdvancementProgress> progress = new LinkedHashMap<>();
    private final Map<String, List<String>> savedCriteria = new HashMap<>();

    public PlayerAdvancements(Path file) {
        this.file = file;
        load();
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> {
            AdvancementProgress started = new AdvancementProgress(advancement.criteria());
            for (String criterion : savedCriteria.getOrDefault(id.toString(), List.of())) {
                started.grantProgress(criterion);
            }
            return started;
        });
    }

    /**
     * This only grants the criterion, whereas Minecraft's award also gives rewards and announces
     * finished advancements.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    public void save() {
        if (file == null) {
            return;
        }
        // Loaded entries are written first, and live progress then replaces any entry with the
        // same id, so advancements not touched this session keep their saved criteria.
        JsonObject root = new JsonObject();
        savedCriteria.forEach((id, criteria) -> root.add(id, toArray(criteria)));
        progress.forEach((id, value) -> {
            JsonArray granted = new JsonArray();
            value.getCompletedCriteria().forEach(granted::add);
            root.add(id.toString(), granted);
        });
        JsonFiles.write(file, root);
    }

    private void load() {
        JsonElement root = file == null ? null : JsonFiles.read(file);
        if (root == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
            savedCriteria.put(entry.getKey(), entry.getValue().getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList());
        }
    }

    private static JsonArray toArray(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }
}
