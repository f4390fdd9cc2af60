/*
 * Network payload that carries one cinematic sequence id as a UTF-8 string, sent on the cinematic
 * channel id defined in HuntcoreUiPackets.
 */
package io.github.solmevex.huntcore.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HuntcoreCinematicPayload(String sequenceId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<HuntcoreCinematicPayload> TYPE =
        new CustomPacketPayload.Type<>(HuntcoreUiPackets.CINEMATIC);
    /**
     * The codec writes and reads only the sequence id, then rebuilds the record through its
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HuntcoreCinematicPayload> CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            HuntcoreCinematicPayload::sequenceId,
            HuntcoreCinematicPayload::new
        );

    @Override
    public CustomPacketPayload.Type<HuntcoreCinematicPayload> type() {
        return TYPE;
    }
}
