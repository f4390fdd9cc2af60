// Stand-in for Fabric Loader's launch and the game's own start (server and client in one process): reads fabric.mod.json, runs its entry points, starts a server with a flat overworld, joins players on both sides, ticks, saves; its public members are the host actions a run or test uses.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class StandInHost {
    public static final int GROUND_HEIGHT = 64;
    private static boolean modsLoaded;

    public final MinecraftServer server;
    public final Minecraft client;

    private StandInHost(MinecraftServer server, Minecraft client) {
        this.server = server;
        this.client = client;
    }

    /** Loads the mods once per process, then starts a server on {@code <gameDir>/saves/<worldName>} and fires SERVER_STARTED. */
    public static StandInHost start(String worldName) {
        Minecraft client = Minecraft.getInstance();
        loadMods();
        MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(worldName));
        server.overworld().groundHeight = GROUND_HEIGHT;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return new StandInHost(server, client);
    }

    private static void loadMods() {
        if (modsLoaded) {
            return;
        }
        modsLoaded = true;
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(StandInHost.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // Unlike Fabric Loader, each entry here must be a plain class name with a no-argument
        // constructor; object entries with an adapter and Class::member references are not
        // handled.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entry point " + className, exception);
        }
    }

    /** A player joins the overworld at its spawn; the first player to join is also the client's player. */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        // Vanilla places a joining player at the world spawn or its saved position; here every
        // join starts at the fixed point 0.5, GROUND_HEIGHT, 0.5.
        player.setPos(0.5, GROUND_HEIGHT, 0.5);
        server.getPlayerList().players.add(player);
        server.overworld().addFreshEntity(player);
        // A real game gives each client its own connection; here a single in-process client exists
        // and is bound to whichever player joins while none is connected.
        boolean clientPlayer = ClientPlayNetworking.connectedPlayer() == null;
        if (clientPlayer) {
            ClientPlayNetworking.connect(player);
            client.user = new User(name, id);
            client.level = server.overworld();
            client.player = new LocalPlayer(client.level, new GameProfile(id, name));
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), payload -> ServerPlayNetworking.send(player, payload), server);
        if (clientPlayer) {
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new ClientPacketListener(), ClientPlayNetworking::send, client);
        }
        return player;
    }

    public void disconnect(ServerPlayer player) {
        server.getPlayerList().players.remove(player);
        player.discard();
        if (ClientPlayNetworking.connectedPlayer() == player) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
            ClientPlayNetworking.connect(null);
            client.level = null;
            client.player = null;
            client.setScreen(null);
        }
    }

    /** One server tick, then one client tick, with the client's player kept where its server player is. */
    public void tick() {
        server.tickServer();
        ServerPlayer connected = ClientPlayNetworking.connectedPlayer();
        if (connected != null && client.player != null) {
            // Vanilla syncs the client by packets; here level, position and effects are copied
            // straight from the server player, so any client-side change to them is overwritten
            // each tick.
            client.level = connected.level();
            client.player.setPos(connected.getX(), connected.getY(), connected.getZ());
            client.player.getActiveEffects().clear();
            connected.getActiveEffects().forEach(client.player::addEffect);
        }
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    public void die(ServerPlayer player) {
        player.die(new DamageSource("generic", null));
    }

    /** The dead player comes back at the overworld spawn as a new player object. */
    public ServerPlayer respawn(ServerPlayer oldPlayer) {
        ServerPlayer newPlayer = new ServerPlayer(server, server.overworld(), new GameProfile(oldPlayer.getUUID(), oldPlayer.getGameProfile().name()));
        newPlayer.setPos(0.5, GROUND_HEIGHT, 0.5);
        List<ServerPlayer> players = server.getPlayerList().players;
        players.set(players.indexOf(oldPlayer), newPlayer);
        oldPlayer.discard();
        server.overworld().addFreshEntity(newPlayer);
        if (ClientPlayNetworking.connectedPlayer() == oldPlayer) {
            ClientPlayNetworking.connect(newPlayer);
        }
        // false marks a respawn after death; Fabric passes true for a player still alive, such as
        // one returning from the End, which this host never does.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
        return newPlayer;
    }

    public InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, hit);
    }

    /** Saves, lets every player leave, and starts the same world again in this process. */
    public StandInHost restart() {
        server.save();
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().players)) {
            disconnect(player);
        }
        // loadMods runs once per process, so mods are not initialised again and their static state
        // survives the restart.
        return start(server.getWorldDir().getFileName().toString());
    }

    /** Usage: StandInHost [ticks] — starts the mod, joins one player, ticks, saves and prints what the player saw. */
    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 12100;
        StandInHost host = start("world");
        ServerPlayer player = host.join("Player");
        host.tick(ticks);
        host.client.renderFrame();
        host.server.save();
        System.out.println("== Chat received by " + player.getGameProfile().name());
        for (Component line : player.receivedChat) {
            System.out.println(line.getString());
        }
        System.out.println("== Payloads received by the client");
        ClientPlayNetworking.RECEIVED.forEach(System.out::println);
        System.out.println("== Texts on the HUD in the last frame");
        host.client.lastFrame.texts.forEach(System.out::println);
        System.out.println("== Saved to " + host.server.getWorldDir() + " after " + ticks + " ticks; start again to go on");
    }
}
