// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft): a server dimension with its saved data storage; tick() runs times, trial spawners and entities, then END_LEVEL_TICK; addFreshEntity fires ENTITY_LOAD.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.SavedDataStorage;

public class ServerLevel extends Level {
    private static final double TRIAL_SPAWNER_PLAYER_RANGE = 14.0;

    private final MinecraftServer server;
    private final SavedDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, long seed, Path dataDir) {
        super(dimension, false, seed, server.registryAccess(), dimensionType);
        this.server = server;
        this.dataStorage = new SavedDataStorage(dataDir);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public GameRules getGameRules() {
        return server.getWorldData().getGameRules();
    }

    /**
     * This is built from the world difficulty alone, whereas Minecraft's local difficulty also
     * weighs the day count, the time spent in the chunk and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(server.getWorldData().getDifficulty());
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : players()) {
            if (predicate.test(player)) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    public void tick() {
        gameTime++;
        Optional<Holder<WorldClock>> clock = dimensionTypeRegistration().value().defaultClock();
        boolean paused = clock.isPresent() && clock.get().value().isPaused();
        if (getGameRules().get(GameRules.ADVANCE_TIME) && !paused) {
            setDayTime(getDayTime() + 1);
        }
        for (BlockEntity blockEntity : new ArrayList<>(getBlockEntities().values())) {
            if (blockEntity instanceof TrialSpawnerBlockEntity trialSpawner) {
                BlockPos pos = blockEntity.getBlockPos();
                boolean playerNearby = !getPlayers(player -> player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
                    <= TRIAL_SPAWNER_PLAYER_RANGE * TRIAL_SPAWNER_PLAYER_RANGE).isEmpty();
                trialSpawner.getTrialSpawner().tickServer(this, pos, playerNearby);
            }
        }
        // Entities are ticked from a copy, so they may be added or removed mid-loop; removed ones
        // are pruned after the loop, before END_LEVEL_TICK fires.
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
