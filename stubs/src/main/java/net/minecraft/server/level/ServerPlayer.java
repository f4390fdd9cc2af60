// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft): server, game mode, received chat, respawn config, statistics and advancements (kept per player by the PlayerList), host hook killMob.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final List<Component> receivedChat = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameType gameMode() {
        return gameMode;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /**
     * This only appends to receivedChat and ignores overlay, whereas Minecraft sends the message
     * to the client, and overlay puts it on the action bar.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        receivedChat.add(message);
    }

    public ServerStatsCounter getStats() {
        return server.getPlayerList().getPlayerStats(this);
    }

    public void awardStat(Stat<?> stat, int amount) {
        getStats().increment(this, stat, amount);
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    /**
     * sendMessage is ignored here, but Minecraft may tell the player that their respawn point was
     * set.
     */
    public void setRespawnPosition(RespawnConfig respawnConfig, boolean sendMessage) {
        this.respawnConfig = respawnConfig;
    }

    public void killMob(LivingEntity victim) {
        awardStat(Stats.ENTITY_KILLED.get(victim.getType()));
        victim.die(new DamageSource("player", this));
        if (!(victim instanceof Player)) {
            victim.discard();
        }
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
