// Stand-in for Minecraft's net.minecraft.network.PacketListener: something that handles packets.
package net.minecraft.network;

public interface PacketListener {
}
