/*
 * Network payload that describes one survival run: its id, world, player, difficulty, survival
 * time in ticks, hostile kills and a died-at value, sent on the huntcore:survival_run channel.
 */
package io.github.solmevex.huntcore.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record HuntcoreRunPayload(
    String id,
    String worldId,
    String worldName,
    String playerId,
    String playerName,
    String difficulty,
    long survivedTicks,
    int hostileKills,
    long diedAt
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<HuntcoreRunPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("huntcore", "survival_run"));

    /**
     * The codec is written by hand, so the writer and the reader must list the fields in the same
     * order; nothing in the stream labels them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HuntcoreRunPayload> CODEC = StreamCodec.of(
        (buffer, run) -> {
            buffer.writeUtf(run.id);
            buffer.writeUtf(run.worldId);
            buffer.writeUtf(run.worldName);
            buffer.writeUtf(run.playerId);
            buffer.writeUtf(run.playerName);
            buffer.writeUtf(run.difficulty);
            // The tick count, kill count and died-at value are written with variable length, so
            // small values use fewer bytes.
            buffer.writeVarLong(run.survivedTicks);
            buffer.writeVarInt(run.hostileKills);
            buffer.writeVarLong(run.diedAt);
        },
        buffer -> new HuntcoreRunPayload(
            buffer.readUtf(),
            buffer.readUtf(),
            buffer.readUtf(),
            buffer.readUtf(),
            buffer.readUtf(),
            buffer.readUtf(),
            buffer.readVarLong(),
            buffer.readVarInt(),
            buffer.readVarLong()
        )
    );

    @Override
    public CustomPacketPayload.Type<HuntcoreRunPayload> type() {
        return TYPE;
    }
}
