// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft): the client's connection handler passed to connection events; holds nothing.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
