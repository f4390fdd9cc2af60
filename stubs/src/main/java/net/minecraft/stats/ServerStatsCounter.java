// Stand-in for net.minecraft.stats.ServerStatsCounter (Minecraft): one player's statistic values by name, saved to a JSON file.
package net.minecraft.stats;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.JsonFiles;
import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Path file;
    private final Map<String, Integer> values = new LinkedHashMap<>();

    public ServerStatsCounter(Path file) {
        this.file = file;
        load();
    }

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat.getName(), 0);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat.getName(), value);
    }

    public void increment(Player player, Stat<?> stat, int amount) {
        setValue(player, stat, (int) Math.min((long) getValue(stat) + amount, Integer.MAX_VALUE));
    }

    /**
     * This writes a flat name-to-number object, whereas Minecraft nests values by statistic type
     * under a stats key with a data version.
     */
    public void save() {
        if (file == null) {
            return;
        }
        JsonObject root = new JsonObject();
        values.forEach(root::addProperty);
        JsonFiles.write(file, root);
    }

    private void load() {
        JsonElement root = file == null ? null : JsonFiles.read(file);
        if (root == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
            values.put(entry.getKey(), entry.getValue().getAsInt());
        }
    }
}
