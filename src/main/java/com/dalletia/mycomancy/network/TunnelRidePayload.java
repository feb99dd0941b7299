/*
 * Carries a tunnel-ride direction from client to server as a single varint and applies it to the
 * creature the player currently possesses. The handler runs on the server thread. It checks that
 * the sender is a server player, that the way lies in 0 to 3, and that the player's possession
 * attachment names a loaded living entity. It then hands all three to TunnelRide.set, and any
 * failed check drops the packet without effect.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.TunnelRide;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** client → server: the way the possessed creature should ride the tunnel (0 to 3). */
public record TunnelRidePayload(int way) implements CustomPacketPayload {

    public static final Type<TunnelRidePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "tunnel_ride"));

    /**
     * Only the way is encoded, as a varint; map builds the record from the int on decode and reads
     * way() on encode.
     */
    public static final StreamCodec<FriendlyByteBuf, TunnelRidePayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(TunnelRidePayload::new, TunnelRidePayload::way).cast();

    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TunnelRidePayload payload, IPayloadContext ctx) {
        // enqueueWork defers the body to the main server thread, where attachments and level
        // entities are read.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (payload.way() < 0 || payload.way() > 3) return;

            // A value of -1 in the possession attachment means the player possesses nothing.
            int id = player.getData(ModAttachments.POSSESSING);
            if (id == -1) return;
            // The id is looked up only in the player's current level, so a creature that is
            // elsewhere or unloaded yields null and fails the instanceof check below.
            Entity entity = player.level().getEntity(id);
            if (entity instanceof LivingEntity creature) {
                TunnelRide.set(player, creature, payload.way());
            }
        });
    }
}
