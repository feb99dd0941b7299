/*
 * Server side of a request to rebuild one room of a Fungal Core. The codec carries the core
 * position and then the room centre. The handler first checks that the sender is a ServerPlayer
 * standing in a ServerLevel, and that the core is within reach according to
 * PayloadChecks.withinReach. It then checks that a FungalCoreBlockEntity is at that position and
 * that this player owns it. Each refusal is logged at debug level and otherwise dropped with no
 * reply to the client; only a request that passes every gate reaches reconstructRoom.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;

/**
 * C→S packet asking to reconstruct one of a Fungal Core's rooms. Server validates proximity
 * + ownership, then calls {@link FungalCoreBlockEntity#reconstructRoom}.
 */
public record ReconstructRoomPayload(BlockPos corePos, BlockPos roomCenter) implements CustomPacketPayload {
    public static final Type<ReconstructRoomPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "reconstruct_room"));

    public static final StreamCodec<FriendlyByteBuf, ReconstructRoomPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ReconstructRoomPayload decode(FriendlyByteBuf buf) {
                    // corePos is read first and roomCenter second, matching the write order in
                    // encode below.
                    return new ReconstructRoomPayload(buf.readBlockPos(), buf.readBlockPos());
                }

                @Override
                public void encode(FriendlyByteBuf buf, ReconstructRoomPayload payload) {
                    buf.writeBlockPos(payload.corePos());
                    buf.writeBlockPos(payload.roomCenter());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static final Logger LOG = LogUtils.getLogger();

    public static void handle(ReconstructRoomPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            Level playerLevel = player.level();
            // The pattern match both confirms the level is server-side and gives the typed
            // ServerLevel used for the block-entity lookup.
            if (!(playerLevel instanceof ServerLevel level)) return;
            // Reach is checked before the block entity is looked up, so a far-off position is
            // refused without querying the level there.
            if (!PayloadChecks.withinReach(player, payload.corePos())) {
                LOG.debug("Reconstruct refused: {} out of reach of the core at {}",
                        player.getName().getString(), payload.corePos());
                return;
            }
            BlockEntity blockEntity = level.getBlockEntity(payload.corePos());
            if (!(blockEntity instanceof FungalCoreBlockEntity be)) {
                LOG.debug("Reconstruct refused: no core at {}", payload.corePos());
                return;
            }
            // Ownership is matched on the player's UUID, so a renamed owner still passes.
            if (!be.isOwner(player.getUUID())) {
                LOG.debug("Reconstruct refused: {} does not own the core at {}",
                        player.getName().getString(), payload.corePos());
                return;
            }
            // Creative mode is read from the player on the server at handling time; it is not a
            // value sent by the client.
            be.reconstructRoom(payload.roomCenter(), player.isCreative());
        });
    }
}
