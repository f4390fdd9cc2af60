// Stand-in for net.minecraft.world.level.storage.SavedDataStorage (Minecraft): saved data by type, loaded from <dir>/<path>.json through the type's codec; save() writes the dirty ones.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.util.JsonFiles;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SavedDataStorage {
    private final Path dataDir;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public SavedDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        SavedData cached = cache.get(type);
        if (cached != null) {
            return (T) cached;
        }
        T data = load(type);
        cache.put(type, data);
        return data;
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        JsonElement json = JsonFiles.read(fileFor(type));
        if (json == null) {
            return type.constructor().get();
        }
        return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    public void save() {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) {
                continue;
            }
            SavedDataType<SavedData> type = (SavedDataType<SavedData>) entry.getKey();
            JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            JsonFiles.write(fileFor(type), json);
            data.setDirty(false);
        }
    }

    private Path fileFor(SavedDataType<?> type) {
        return dataDir.resolve(type.id().getPath() + ".json");
    }
}
