// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): the three levels, players, tick count, advancements, registries, clock and world folder; tickServer() and save() are host hooks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.JsonFiles;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Path worldDir;
    private final WorldData worldData;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final Holder<WorldClock> overworldClock = Holder.direct(new WorldClock());
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this(worldDir, 0L);
    }

    public MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir;
        this.worldData = new WorldData(worldDir.getFileName().toString());
        DimensionType overworldType = new DimensionType(Optional.of(overworldClock));
        DimensionType noClock = new DimensionType(Optional.empty());
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, overworldType, seed, worldDir.resolve("data")));
        // The nether gets seed+1 and the end gets seed+2, whereas in Minecraft every dimension
        // shares the world seed.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, noClock, seed + 1, worldDir.resolve("DIM-1").resolve("data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, noClock, seed + 2, worldDir.resolve("DIM1").resolve("data")));
        // This must run after the three levels are put in the map, because it writes their times
        // and weather; with no level.json the fresh defaults stay.
        loadLevelFile();
    }

    public Path getWorldDir() {
        return worldDir;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * This runs the task at once on the calling thread. Minecraft does that only on the server
     * thread and queues calls that come from other threads.
     */
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * Each tick only counts the tick and ticks the levels in map order: overworld, nether, end.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }

    /**
     * This saves every level's data storage, then player stats and advancements, then level.json.
     * Minecraft keeps world state in an NBT level.dat instead of JSON.
     */
    public void save() {
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
        }
        playerList.saveAll();
        saveLevelFile();
    }

    private Path levelFile() {
        return worldDir.resolve("level.json");
    }

    private void saveLevelFile() {
        JsonObject root = new JsonObject();
        root.addProperty("levelName", worldData.getLevelName());
        root.addProperty("difficulty", worldData.getDifficulty().name());
        JsonObject rules = new JsonObject();
        worldData.getGameRules().toStrings().forEach(rules::addProperty);
        root.add("gameRules", rules);
        root.addProperty("clockTime", overworldClock.value().getTime());
        root.addProperty("clockPaused", overworldClock.value().isPaused());
        JsonObject levelsJson = new JsonObject();
        for (ServerLevel level : levels.values()) {
            JsonObject levelJson = new JsonObject();
            levelJson.addProperty("gameTime", level.getGameTime());
            levelJson.addProperty("dayTime", level.getDayTime());
            WeatherData weather = level.getWeatherData();
            levelJson.addProperty("clearWeatherTime", weather.getClearWeatherTime());
            levelJson.addProperty("rainTime", weather.getRainTime());
            levelJson.addProperty("thunderTime", weather.getThunderTime());
            levelJson.addProperty("raining", weather.isRaining());
            levelJson.addProperty("thundering", weather.isThundering());
            levelsJson.add(level.dimension().identifier().toString(), levelJson);
        }
        root.add("levels", levelsJson);
        JsonFiles.write(levelFile(), root);
    }

    private void loadLevelFile() {
        JsonElement json = JsonFiles.read(levelFile());
        if (json == null) {
            return;
        }
        JsonObject root = json.getAsJsonObject();
        worldData.setLevelName(root.get("levelName").getAsString());
        worldData.setDifficulty(Difficulty.valueOf(root.get("difficulty").getAsString()));
        Map<String, String> rules = new LinkedHashMap<>();
        root.getAsJsonObject("gameRules").entrySet().forEach(entry -> rules.put(entry.getKey(), entry.getValue().getAsString()));
        worldData.getGameRules().loadStrings(rules);
        overworldClock.value().setTime(root.get("clockTime").getAsLong());
        overworldClock.value().setPaused(root.get("clockPaused").getAsBoolean());
        JsonObject levelsJson = root.getAsJsonObject("levels");
        for (ServerLevel level : levels.values()) {
            JsonObject levelJson = levelsJson.getAsJsonObject(level.dimension().identifier().toString());
            if (levelJson == null) {
                continue;
            }
            level.setGameTime(levelJson.get("gameTime").getAsLong());
            level.setDayTime(levelJson.get("dayTime").getAsLong());
            WeatherData weather = level.getWeatherData();
            weather.setClearWeatherTime(levelJson.get("clearWeatherTime").getAsInt());
            weather.setRainTime(levelJson.get("rainTime").getAsInt());
            weather.setThunderTime(levelJson.get("thunderTime").getAsInt());
            weather.setRaining(levelJson.get("raining").getAsBoolean());
            weather.setThundering(levelJson.get("thundering").getAsBoolean());
        }
    }
}
