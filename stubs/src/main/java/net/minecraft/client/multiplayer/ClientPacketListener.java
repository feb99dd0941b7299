// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: holds only the members Mycomancy calls (the tab list is the level's players).
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class ClientPacketListener {
    private final ClientLevel level;

    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        Player player = level.getPlayerByUUID(id);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }
}
