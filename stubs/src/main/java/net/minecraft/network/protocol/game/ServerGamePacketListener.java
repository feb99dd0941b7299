// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerGamePacketListener: the server's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
}
