// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: holds only the members Mycomancy calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Sends in one JVM: to the server as the start's server player, to a player's client through NetworkRegistry. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player sender = NetworkRegistry.serverPlayer.get();
        NetworkRegistry.sendToServer(sender, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToServer(sender, p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToClient(player, p);
    }

    /** The one client sees every entity, so this sends once. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(null, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToClient(null, p);
    }
}
