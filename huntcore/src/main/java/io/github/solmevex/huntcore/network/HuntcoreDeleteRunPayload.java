/*
 * Network payload that names one survival run by its string id, sent on the
 * huntcore:delete_survival_run channel.
 */
package io.github.solmevex.huntcore.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record HuntcoreDeleteRunPayload(String runId) implements CustomPacketPayload {
    /**
     * Unlike the UI payloads, this channel id is built here rather than taken from
     * HuntcoreUiPackets.
     */
    public static final CustomPacketPayload.Type<HuntcoreDeleteRunPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("huntcore", "delete_survival_run"));
    /**
     * The codec sends the run id as a single UTF-8 string.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HuntcoreDeleteRunPayload> CODEC =
        StreamCodec.composite(ByteBufCodecs.STRING_UTF8, HuntcoreDeleteRunPayload::runId, HuntcoreDeleteRunPayload::new);

    @Override
    public CustomPacketPayload.Type<HuntcoreDeleteRunPayload> type() {
        return TYPE;
    }
}
