/*
 * Carries a bloom node's position and an edited BloomNetworkData from client to server, where the
 * handler replaces that node's network. Encoding writes the position first and then the network
 * through its own codec, and decoding reads them back in the same order. The handler runs on the
 * main thread and applies the edit only for a server player within reach, and only when a
 * BloomNodeBlockEntity stands at the position. Otherwise the payload is dropped silently.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.BloomNodeBlockEntity;
import com.dalletia.mycomancy.bloom.BloomNetworkData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The edited network of a bloom node; applied when the node is within reach. */
public record BloomNetworkPayload(BlockPos nodePos, BloomNetworkData network)
        implements CustomPacketPayload {

    public static final Type<BloomNetworkPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "bloom_network"));

    public static final StreamCodec<FriendlyByteBuf, BloomNetworkPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public BloomNetworkPayload decode(FriendlyByteBuf buf) {
                    return new BloomNetworkPayload(buf.readBlockPos(),
                            BloomNetworkData.STREAM_CODEC.decode(buf));
                }

                @Override
                public void encode(FriendlyByteBuf buf, BloomNetworkPayload p) {
                    buf.writeBlockPos(p.nodePos());
                    BloomNetworkData.STREAM_CODEC.encode(buf, p.network());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BloomNetworkPayload payload, IPayloadContext ctx) {
        // enqueueWork moves the block-entity access onto the server's main thread, away from the
        // network thread that delivered the packet.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)
                    || !(sp.level() instanceof ServerLevel level)) {
                return;
            }
            if (!PayloadChecks.withinReach(sp, payload.nodePos())) return;
            // If the block entity at the position is missing or of another type, for example
            // because the node was broken, the world is left unchanged.
            if (level.getBlockEntity(payload.nodePos()) instanceof BloomNodeBlockEntity node) {
                node.setNetwork(payload.network());
            }
        });
    }
}
