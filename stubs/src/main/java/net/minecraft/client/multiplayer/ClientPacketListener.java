// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: holds only the members Mycomancy calls (the tab list is the level's players; particles the server sends are made here; the player's actions go to its server listener).
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ClientLevel level;

    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    /** Particles from the server: with no count one moving at the speed along the offsets, else that many spread by the offsets. */
    public void handleParticleEvent(ClientboundLevelParticlesPacket p) {
        if (p.getCount() == 0) {
            level.addParticle(p.getParticle(), p.isOverrideLimiter(), p.getX(), p.getY(), p.getZ(),
                    p.getMaxSpeed() * p.getXDist(), p.getMaxSpeed() * p.getYDist(), p.getMaxSpeed() * p.getZDist());
            return;
        }
        RandomSource r = level.getRandom();
        for (int i = 0; i < p.getCount(); i++) {
            level.addParticle(p.getParticle(), p.isOverrideLimiter(), p.getX() + r.nextGaussian() * p.getXDist(), p.getY() + r.nextGaussian() * p.getYDist(),
                    p.getZ() + r.nextGaussian() * p.getZDist(), r.nextGaussian() * p.getMaxSpeed(), r.nextGaussian() * p.getMaxSpeed(), r.nextGaussian() * p.getMaxSpeed());
        }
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
