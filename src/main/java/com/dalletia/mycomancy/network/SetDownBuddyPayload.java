package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.entity.ShoulderBuddy;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: the player wants to set down the {@link ShoulderBuddy} they are carrying. Fires the
 * {@code dismount} animation on every carried buddy, dismounts it, and re-syncs the perch
 * state to the player.
 */
public record SetDownBuddyPayload() implements CustomPacketPayload {
    public static final Type<SetDownBuddyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "set_down_buddy"));
    public static final StreamCodec<FriendlyByteBuf, SetDownBuddyPayload> STREAM_CODEC =
            StreamCodec.unit(new SetDownBuddyPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetDownBuddyPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Only while sneaking with an empty main hand; re-checked here rather than
            // trusting the client.
            if (!player.isShiftKeyDown() || !player.getMainHandItem().isEmpty()) return;

            // Fire the dismount anim on every carried ShoulderBuddy and dismount it.
            for (Entity passenger : player.getPassengers()) {
                if (passenger instanceof ShoulderBuddy buddy) {
                    // The animation is triggered before stopRiding, while the buddy is still a
                    // passenger.
                    buddy.triggerAnim("action", "dismount");
                    buddy.stopRiding();
                }
            }
            // This is synced even when no buddy was carried, so the client's perch state always
            // matches the server's.
            ShoulderBuddy.syncPerchTo(player);
        });
    }
}
