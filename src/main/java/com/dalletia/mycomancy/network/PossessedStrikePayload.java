/*
 * Client-to-server attack request made while possessing a mob. The payload has no fields, so a
 * unit codec sends only its type id. The handler runs on the main thread through enqueueWork and
 * reads the POSSESSING attachment from the sending player. It resolves that entity id in the
 * player's current level and calls PossessedStrikes.strike only when the result is a living Mob.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessedStrikes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent by the client when it attacks while possessing a mob. This payload carries no numbers;
 * the server resolves the possessed mob itself and delegates the strike to
 * {@link PossessedStrikes}.
 */
public record PossessedStrikePayload() implements CustomPacketPayload {
    public static final Type<PossessedStrikePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "possessed_strike"));
    /**
     * The unit codec writes no bytes and decodes to this one prebuilt instance, so every received
     * packet is the same object.
     */
    public static final StreamCodec<FriendlyByteBuf, PossessedStrikePayload> STREAM_CODEC =
            StreamCodec.unit(new PossessedStrikePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PossessedStrikePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The packet is dropped if the context player is not a ServerPlayer, since the strike
            // needs a server-side player.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            int possessedId = player.getData(ModAttachments.POSSESSING);
            // -1 in the attachment means the player is not possessing anything, so a strike packet
            // sent outside possession does nothing.
            if (possessedId == -1) return;
            Entity possessed = player.level().getEntity(possessedId);
            // The stored id can be stale: a missing entity, a non-Mob or a dead mob all drop the
            // strike rather than passing bad input to PossessedStrikes.
            if (!(possessed instanceof Mob mob) || !mob.isAlive()) return;
            PossessedStrikes.strike(player, mob);
        });
    }
}
