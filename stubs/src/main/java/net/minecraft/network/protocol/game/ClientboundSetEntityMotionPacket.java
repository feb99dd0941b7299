// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket: an entity's motion for clients.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int getId, Vec3 motion) implements Packet<ClientGamePacketListener> {
}
