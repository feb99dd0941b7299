/*
 * Asks the server to end the sender's current possession, and the packet has no fields. On the
 * main server thread the handler calls PossessionEvents.endPossession only when ModAttachments
 * reports the player is inhabiting something, so a repeated packet does nothing.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** client → server: leave whatever you inhabit. */
public record WakePayload() implements CustomPacketPayload {

    public static final Type<WakePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "wake"));

    /**
     * unit writes no bytes and decodes to this one shared instance, which works because the record
     * holds no state.
     */
    public static final StreamCodec<FriendlyByteBuf, WakePayload> STREAM_CODEC =
            StreamCodec.unit(new WakePayload());

    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WakePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (ModAttachments.inhabiting(player)) PossessionEvents.endPossession(player);
        });
    }
}
