/*
 * Server-side handling of an owner's request to empty a fruiting body at one block position. The
 * payload carries only that position. On the server thread the handler drops the request silently
 * unless all of these hold: the sender is a server player in a server level, the position is
 * within reach, the block entity there is a fruiting body owned by the sender, and it is occupied.
 * Only then are the stored contents spilled into the level and the storage cleared.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Owner's "eject" button: spill whatever the fruiting body is holding.
 * Executed on server - re-validates everything (reach, ownership, occupancy).
 */
public record EjectFruitingBodyPayload(BlockPos bodyPos) implements CustomPacketPayload {

    public static final Type<EjectFruitingBodyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "eject_fruiting_body"));

    public static final StreamCodec<FriendlyByteBuf, EjectFruitingBodyPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EjectFruitingBodyPayload decode(FriendlyByteBuf buf) {
            return new EjectFruitingBodyPayload(buf.readBlockPos());
        }

        @Override
        public void encode(FriendlyByteBuf buf, EjectFruitingBodyPayload payload) {
            buf.writeBlockPos(payload.bodyPos());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EjectFruitingBodyPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;

            BlockPos pos = payload.bodyPos();
            if (!PayloadChecks.withinReach(sp, pos)) return;
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof FruitingBodyBlockEntity fb)) return;
            // The owner check is called on the sender's UUID, so a body with a null owner never
            // matches.
            if (!sp.getUUID().equals(fb.getOwnerUUID())) return;
            if (!fb.isOccupied()) return;

            // Spilling has to come before clearing, because the clear would otherwise leave
            // nothing to spill.
            fb.spillStored(level);
            fb.clearStored();
        });
    }
}
