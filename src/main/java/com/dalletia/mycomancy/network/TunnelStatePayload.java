/*
 * Tells the client that a tunnel was entered or left and whether the ride heads down, as two
 * booleans. Decoding reads them in the same order encoding writes them, entering first and then
 * down, so the two methods must change together. The handler passes the payload to
 * ClientPayloadHandlers.tunnelState on the client's main thread.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** server → client: a tunnel was entered or left, and whether the ride goes down. */
public record TunnelStatePayload(boolean entering, boolean down) implements CustomPacketPayload {

    public static final Type<TunnelStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "tunnel_state"));

    /**
     * Each boolean takes one byte, and swapping the read order in decode would swap the two flags
     * without any error.
     */
    public static final StreamCodec<FriendlyByteBuf, TunnelStatePayload> STREAM_CODEC =
            new StreamCodec<>() {
                public TunnelStatePayload decode(FriendlyByteBuf buf) {
                    return new TunnelStatePayload(buf.readBoolean(), buf.readBoolean());
                }

                public void encode(FriendlyByteBuf buf, TunnelStatePayload p) {
                    buf.writeBoolean(p.entering());
                    buf.writeBoolean(p.down());
                }
            };

    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TunnelStatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPayloadHandlers.tunnelState(payload));
    }
}
