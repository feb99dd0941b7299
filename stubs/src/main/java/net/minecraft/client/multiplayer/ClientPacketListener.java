// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: holds only the members Mycomancy calls (the tab list is the level's players; particles the server sends are made here).
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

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

    public PlayerInfo getPlayerInfo(UUID id) {
        Player player = level.getPlayerByUUID(id);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }
}
