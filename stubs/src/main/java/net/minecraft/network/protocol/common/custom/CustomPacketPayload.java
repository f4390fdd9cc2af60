// Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload (Minecraft): a payload names its Type, whose id is the channel.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
