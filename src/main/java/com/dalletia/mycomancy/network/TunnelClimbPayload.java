/*
 * Client-to-server request naming a tunnel block position. The codec reuses BlockPos's own stream
 * codec and maps it to and from the record. On the main thread the handler passes the sending
 * server player and that position to MycelialTunnelBlock.climbFrom.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.MycelialTunnelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S packet asking to climb out of a {@link MycelialTunnelBlock}. Just passes the tunnel
 * BlockPos — the server handles the climb via {@link MycelialTunnelBlock#climbFrom}.
 */
public record TunnelClimbPayload(BlockPos tunnel) implements CustomPacketPayload {
    public static final Type<TunnelClimbPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "tunnel_climb"));

    /**
     * map wraps BlockPos.STREAM_CODEC so the bytes on the wire are exactly a BlockPos. cast()
     * retypes the codec to the FriendlyByteBuf buffer type this field declares.
     */
    public static final StreamCodec<FriendlyByteBuf, TunnelClimbPayload> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(TunnelClimbPayload::new, TunnelClimbPayload::tunnel).cast();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TunnelClimbPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // climbFrom receives the player together with the tunnel position as the client sent
            // it.
            MycelialTunnelBlock.climbFrom(player, payload.tunnel());
        });
    }
}
