// Stand-in for net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking (Fabric API): client-side receivers by channel, the server player the client is connected as, and every payload the client received.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientPlayNetworking {
    /**
     * Every payload passed to receive is appended, whether handled or not, and is never cleared
     * here; Fabric has no such list.
     */
    public static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static ServerPlayer connectedPlayer;

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().isRegistered(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for clientbound play");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type.id());
    }

    /** Host hook: the server player this client plays as, or null once disconnected. */
    public static void connect(ServerPlayer player) {
        connectedPlayer = player;
    }

    public static ServerPlayer connectedPlayer() {
        return connectedPlayer;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return connectedPlayer != null && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(CustomPacketPayload payload) {
        if (connectedPlayer == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        // The payload goes straight to the server side in the same process rather than over a
        // connection.
        CustomPacketPayload decoded = PayloadTypeRegistry.serverboundPlay().roundTrip(payload);
        ServerPlayNetworking.receive(connectedPlayer, decoded);
    }

    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        RECEIVED.add(payload);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            Minecraft client = Minecraft.getInstance();
            // The handler runs at once, and this context has no response sender, unlike Fabric's.
            handler.receive(payload, new Context(client, client.player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
