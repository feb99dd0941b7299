/*
 * Carries one thrall UUID from client to server using a hand-written codec that writes and reads
 * it as a UUID. On the server's main thread the handler passes the sending player and that id to
 * Inhabiting.switchTo. The only check in this handler is that the sender is a ServerPlayer; the id
 * reaches switchTo exactly as the client sent it.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.entity.Inhabiting;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C→S: the player asks to switch to the given thrall via {@link Inhabiting#switchTo}. */
public record SwitchDreamPayload(UUID thrallId) implements CustomPacketPayload {
    public static final Type<SwitchDreamPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "switch_dream"));
    public static final StreamCodec<FriendlyByteBuf, SwitchDreamPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SwitchDreamPayload decode(FriendlyByteBuf buf) {
                    // decode must read exactly what encode writes, which is one UUID stored as two
                    // longs; adding a field means changing both methods in the same order.
                    return new SwitchDreamPayload(buf.readUUID());
                }

                @Override
                public void encode(FriendlyByteBuf buf, SwitchDreamPayload payload) {
                    buf.writeUUID(payload.thrallId());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SwitchDreamPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Packets whose context player is not a ServerPlayer are dropped before switchTo is
            // reached.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            Inhabiting.switchTo(player, payload.thrallId());
        });
    }
}
