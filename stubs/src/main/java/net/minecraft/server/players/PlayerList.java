// Stand-in for net.minecraft.server.players.PlayerList (Minecraft): the online players, plus each player's statistics and advancements (kept by UUID, saved under the world folder).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;

public class PlayerList {
    private final MinecraftServer server;
    public final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message, overlay);
        }
    }

    /**
     * Counters made here stay for the server's life, even after a player leaves the players list,
     * whereas Minecraft drops a player's stats and advancements on logout.
     */
    public ServerStatsCounter getPlayerStats(ServerPlayer player) {
        return stats.computeIfAbsent(player.getUUID(),
            uuid -> new ServerStatsCounter(server.getWorldDir().resolve("stats").resolve(uuid + ".json")));
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(),
            uuid -> new PlayerAdvancements(server.getWorldDir().resolve("advancements").resolve(uuid + ".json")));
    }

    public void saveAll() {
        stats.values().forEach(ServerStatsCounter::save);
        advancements.values().forEach(PlayerAdvancements::save);
    }
}
