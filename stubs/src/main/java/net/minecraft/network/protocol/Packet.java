// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a game packet (vanilla packets carry data only; the one-JVM stand-in sends none).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
