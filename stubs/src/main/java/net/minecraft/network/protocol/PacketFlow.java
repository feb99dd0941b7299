// Stand-in for Minecraft's net.minecraft.network.protocol.PacketFlow: the direction packets travel.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
