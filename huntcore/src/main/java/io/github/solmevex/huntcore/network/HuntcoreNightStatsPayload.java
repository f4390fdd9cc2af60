/*
 * Network payload with a night's status: whether it is active, its hostile kill count and the
 * seconds survived, sent on the night stats channel from HuntcoreUiPackets.
 */
package io.github.solmevex.huntcore.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HuntcoreNightStatsPayload(boolean active, int hostileKills, long survivedSeconds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<HuntcoreNightStatsPayload> TYPE =
        new CustomPacketPayload.Type<>(HuntcoreUiPackets.NIGHT_STATS);
    /**
     * Fields are encoded in declaration order as a boolean, a variable-length int and a
     * variable-length long. Small non-negative numbers take fewer bytes, and both sides depend on
     * this exact order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HuntcoreNightStatsPayload> CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL, HuntcoreNightStatsPayload::active,
            ByteBufCodecs.VAR_INT, HuntcoreNightStatsPayload::hostileKills,
            ByteBufCodecs.VAR_LONG, HuntcoreNightStatsPayload::survivedSeconds,
            HuntcoreNightStatsPayload::new
        );

    @Override
    public CustomPacketPayload.Type<HuntcoreNightStatsPayload> type() {
        return TYPE;
    }
}
