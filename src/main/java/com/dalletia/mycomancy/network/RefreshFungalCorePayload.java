/*
 * Lets a client ask for a fresh copy of a core's open payload without getting a duplicate when
 * nothing has changed. The request carries the core position as a BlockPos and the fingerprint the
 * client last saw as a VarInt. On the server thread the handler applies the same reach,
 * block-entity and ownership gates as ReconstructRoomPayload. It then compares fingerprints and,
 * only when they differ, sends be.createOpenPayload(player, true) back to the requester.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.FungalCoreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S: client asks the server to re-send the core's open payload. Keyed on the client's
 * last-known fingerprint: the server resends only if its current fingerprint differs from
 * what the client thinks it has, and only to an owner within reach.
 */
public record RefreshFungalCorePayload(BlockPos pos, int fingerprint) implements CustomPacketPayload {
    public static final Type<RefreshFungalCorePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "refresh_fungal_core"));

    public static final StreamCodec<FriendlyByteBuf, RefreshFungalCorePayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RefreshFungalCorePayload decode(FriendlyByteBuf buf) {
                    // Any int round-trips through the VarInt: small non-negative fingerprints take
                    // fewer bytes, while negative ones always take five.
                    return new RefreshFungalCorePayload(buf.readBlockPos(), buf.readVarInt());
                }

                @Override
                public void encode(FriendlyByteBuf buf, RefreshFungalCorePayload payload) {
                    buf.writeBlockPos(payload.pos());
                    buf.writeVarInt(payload.fingerprint());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RefreshFungalCorePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!PayloadChecks.withinReach(player, payload.pos())) return;
            BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
            if (!(blockEntity instanceof FungalCoreBlockEntity be)) return;
            if (!be.isOwner(player.getUUID())) return;
            // Equal fingerprints mean the client's copy is current. For example, if the client
            // sends 42 and viewFingerprint() returns 42, nothing is sent; if it returns 43, the
            // full payload is resent.
            if (be.viewFingerprint() == payload.fingerprint()) return;
            // sendToPlayer targets only the requester, so other players viewing the same core are
            // not refreshed by this request.
            PacketDistributor.sendToPlayer(player, be.createOpenPayload(player, true));
        });
    }
}
