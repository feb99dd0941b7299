package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.client.ClientPayloadHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Tells clients to draw a hyphal cord from the subject entity to either an anchor entity
 * or, when {@code anchorEntity} is negative, a fixed position.
 */
public record HyphalCordPayload(int subject, int anchorEntity, Vec3 anchorPos,
                                int ticks, boolean holds) implements CustomPacketPayload {

    public static final Type<HyphalCordPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "hyphal_cord"));

    public static final StreamCodec<FriendlyByteBuf, HyphalCordPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public HyphalCordPayload decode(FriendlyByteBuf buf) {
            int subject = buf.readVarInt();
            // Ids are shifted by one so that -1, meaning no entity, is written as 0 rather than as
            // a negative VarInt. For example, entity 42 goes out as 43, and -1 goes out as 0.
            int entity = buf.readVarInt() - 1;      // 0 on the wire means no anchor entity
            // The three doubles are present only when the decoded id is negative. This must match
            // the condition in encode at the anchorPos check.
            Vec3 pos = entity < 0
                    ? new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble())
                    : Vec3.ZERO;                    // positions don't cross the wire when they don't matter
            return new HyphalCordPayload(subject, entity, pos, buf.readVarInt(), buf.readBoolean());
        }

        @Override
        public void encode(FriendlyByteBuf buf, HyphalCordPayload payload) {
            buf.writeVarInt(payload.subject());
            buf.writeVarInt(payload.anchorEntity() + 1);
            if (payload.anchorEntity() < 0) {
                buf.writeDouble(payload.anchorPos().x);
                buf.writeDouble(payload.anchorPos().y);
                buf.writeDouble(payload.anchorPos().z);
            }
            buf.writeVarInt(payload.ticks());
            buf.writeBoolean(payload.holds());
        }
    };

    /** A cord anchored to an entity, looked up client-side by id. */
    public static HyphalCordPayload toEntity(int subject, int entityId, int ticks, boolean holds) {
        // anchorPos is unused for entity cords and never sent, so ZERO is only a placeholder
        // value.
        return new HyphalCordPayload(subject, entityId, Vec3.ZERO, ticks, holds);
    }

    /** A cord anchored to a fixed position; a null anchor becomes the origin. */
    public static HyphalCordPayload toPlace(int subject, @Nullable Vec3 anchor, int ticks, boolean holds) {
        // -1 marks a fixed-position cord, which is written as 0 on the wire.
        return new HyphalCordPayload(subject, -1, anchor == null ? Vec3.ZERO : anchor, ticks, holds);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HyphalCordPayload payload, IPayloadContext ctx) {
        // Runs the client-side drawing on the client's main thread.
        ctx.enqueueWork(() -> ClientPayloadHandlers.hyphalCord(payload));
    }
}
