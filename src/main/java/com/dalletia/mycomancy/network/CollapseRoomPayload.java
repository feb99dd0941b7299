/*
 * Lets a client ask the server to collapse one room of a fungal core, with the room identified by
 * its centre. The codec writes the core position and then the room centre, and reads them back in
 * that order. On the main thread the handler refuses, with a debug log, when the player is out of
 * reach of the core, when no FungalCoreBlockEntity stands there, or when the player does not own
 * it. Only after all three checks pass does collapseRoom receive the centre and the player.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;

/**
 * Client → server request to collapse a room of a Core.
 * {@link #corePos()} is the Core the client is targeting; {@link #roomCenter()}
 * picks out which room to collapse.
 */
public record CollapseRoomPayload(BlockPos corePos, BlockPos roomCenter)
        implements CustomPacketPayload {
    public static final Type<CollapseRoomPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "collapse_room"));

    public static final StreamCodec<FriendlyByteBuf, CollapseRoomPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public CollapseRoomPayload decode(FriendlyByteBuf buf) {
                    // Both fields are block positions, so reading them in the wrong order would
                    // silently swap the core and the room.
                    return new CollapseRoomPayload(buf.readBlockPos(), buf.readBlockPos());
                }

                @Override
                public void encode(FriendlyByteBuf buf, CollapseRoomPayload v) {
                    buf.writeBlockPos(v.corePos());
                    buf.writeBlockPos(v.roomCenter());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CollapseRoomPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // getBlockEntity runs against the player's own server level, so the core must be in
            // the same dimension as the player.
            if (!(player.level() instanceof ServerLevel level)) return;
            if (!PayloadChecks.withinReach(player, payload.corePos())) {
                LOG.debug("Collapse refused: {} out of reach of the core at {}",
                        player.getName().getString(), payload.corePos());
                return;
            }
            if (!(level.getBlockEntity(payload.corePos()) instanceof FungalCoreBlockEntity be)) {
                LOG.debug("Collapse refused: no core at {}", payload.corePos());
                return;
            }
            // Only the core's owner may collapse its rooms.
            if (!be.isOwner(player.getUUID())) {
                LOG.debug("Collapse refused: {} does not own the core at {}",
                        player.getName().getString(), payload.corePos());
                return;
            }
            // The room centre itself gets no reach or ownership check here; it goes straight to
            // collapseRoom along with the player.
            be.collapseRoom(payload.roomCenter(), player);
        });
    }

    private static final Logger LOG = LogUtils.getLogger();
}
