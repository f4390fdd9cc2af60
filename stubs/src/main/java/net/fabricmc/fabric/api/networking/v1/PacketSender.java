// Stand-in for net.fabricmc.fabric.api.networking.v1.PacketSender (Fabric API): sends a payload to the other side of a connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

@FunctionalInterface
public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}
