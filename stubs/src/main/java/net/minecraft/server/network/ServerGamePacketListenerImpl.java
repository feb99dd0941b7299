// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: holds only the members Mycomancy calls.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The player's connection; of the packets sent to the client only particles reach the client in this JVM, the rest go nowhere. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    protected final MinecraftServer server;
    protected final Connection connection;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) { send(packet, null); }
    public void send(Packet<?> packet, PacketSendListener listener) {
        // The one client in this JVM gets the particles sent to the player it plays.
        if (packet instanceof ClientboundLevelParticlesPacket particles && NetworkRegistry.clientPlayer.get() instanceof LocalPlayer local
                && local.serverPlayer() == player) Minecraft.getInstance().getConnection().handleParticleEvent(particles);
    }
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.absMoveTo(x, y, z, yRot, xRot);
    }
    /** Drop and swap keys (Q drops one, ctrl-Q the stack, F swaps hands) and digging: a block in reach breaks at once. */
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        switch (packet.getAction()) {
            case RELEASE_USE_ITEM -> player.releaseUsingItem();
            case DROP_ITEM -> player.drop(false);
            case DROP_ALL_ITEMS -> player.drop(true);
            case SWAP_ITEM_WITH_OFFHAND -> {
                var off = player.getItemInHand(net.minecraft.world.InteractionHand.OFF_HAND);
                player.setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND));
                player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, off);
            }
            case START_DESTROY_BLOCK -> {
                if (player.canInteractWithBlock(packet.getPos(), 1.0)) player.gameMode.destroyBlock(packet.getPos());
            }
            default -> {}
        }
    }
    public ServerPlayer getPlayer() { return player; }
    public void disconnect(net.minecraft.network.chat.Component reason) { server.getPlayerList().remove(player); }
}
