// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetExperiencePacket: the experience bar shown to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetExperiencePacket(float getExperienceProgress, int getTotalExperience, int getExperienceLevel)
        implements Packet<ClientGamePacketListener> {
}
