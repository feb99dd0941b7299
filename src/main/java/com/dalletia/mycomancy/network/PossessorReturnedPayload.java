/*
 * Server-to-client record holding two entity ids, a BodyPose and two angles. The composite codec
 * writes and reads these in component order. The handler passes the decoded record unchanged to
 * ClientPayloadHandlers.possessorReturned on the client's main thread.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;
import com.dalletia.mycomancy.data.BodyPose;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a possessing player has returned to its body. Carries the player and husk
 * entity ids together with the body pose, body yaw and pitch to restore.
 */
public record PossessorReturnedPayload(
        int playerId, int huskId, BodyPose body, float bodyYaw, float pitch)
        implements CustomPacketPayload {
    public static final Type<PossessorReturnedPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "possessor_returned"));
    /**
     * Field order here is the wire order: playerId and huskId as VarInts, the pose through
     * BodyPose's own codec, then bodyYaw and pitch as 4-byte floats. Reordering entries or
     * components breaks decoding on the other side.
     */
    public static final StreamCodec<ByteBuf, PossessorReturnedPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PossessorReturnedPayload::playerId,
                    ByteBufCodecs.VAR_INT, PossessorReturnedPayload::huskId,
                    BodyPose.STREAM_CODEC, PossessorReturnedPayload::body,
                    ByteBufCodecs.FLOAT, PossessorReturnedPayload::bodyYaw,
                    ByteBufCodecs.FLOAT, PossessorReturnedPayload::pitch,
                    PossessorReturnedPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PossessorReturnedPayload payload, IPayloadContext ctx) {
        // The handler is deferred with enqueueWork, so the client-side handler runs on the main
        // thread instead of the network thread that decoded the packet.
        ctx.enqueueWork(() -> ClientPayloadHandlers.possessorReturned(payload));
    }
}
