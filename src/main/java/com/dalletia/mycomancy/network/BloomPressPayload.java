/*
 * Sends one bloom key from client to server as a var-int. On the main thread it hands the key,
 * together with the sending server player, to BloomNetworkRuntime.press.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.bloom.BloomNetworkRuntime;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A pressed bloom key, handed to {@code BloomNetworkRuntime.press} on the server.
 */
public record BloomPressPayload(int key) implements CustomPacketPayload {

    public static final Type<BloomPressPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "bloom_press"));

    /**
     * VAR_INT.map builds the codec from the record's constructor and accessor, so the key is the
     * payload's only wire field, and small values take fewer bytes.
     */
    public static final StreamCodec<ByteBuf, BloomPressPayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(BloomPressPayload::new, BloomPressPayload::key);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BloomPressPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Packets that do not come from a server player are ignored; the key is passed on
            // exactly as received.
            if (ctx.player() instanceof ServerPlayer player) {
                BloomNetworkRuntime.press(player, payload.key());
            }
        });
    }
}
