// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: holds only the members Mycomancy calls (the tab list is the level's players).
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ClientLevel level;

    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    /** A packet to the server: the player's actions (dig, drop, swap) are handled by its server listener. */
    public void send(Packet<?> packet) {
        if (packet instanceof ServerboundPlayerActionPacket action && NetworkRegistry.serverPlayer.get() instanceof ServerPlayer player)
            player.connection.handlePlayerAction(action);
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        Player player = level.getPlayerByUUID(id);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }
}
