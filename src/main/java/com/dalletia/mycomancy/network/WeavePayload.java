/*
 * Requests that a bloom network be woven under a name, either into a bloom node or into a socket
 * on plating. The handler runs on the server thread and requires the position to be within reach
 * and to hold a BloomNodeBlockEntity, even for socket requests. It then recomputes on the server
 * whether the player knows everything in the network. Next it routes to BloomNodeMenu.weaveSocket
 * when socket is not -1, or to the node's setNetwork and then weave otherwise.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.block.BloomNodeBlockEntity;
import com.dalletia.mycomancy.bloom.BloomLessons;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.menu.ArmorSocketMenu;
import com.dalletia.mycomancy.menu.BloomNodeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** client → server: weave the given network under the given name. {@code socket} carries
 *  the slot chosen on the plating; {@code -1} means it was a bloom node. The server checks
 *  again that the player has learned everything in the network. */
public record WeavePayload(BlockPos nodePos, BloomNetworkData network, String name, int socket)
        implements CustomPacketPayload {

    public static final Type<WeavePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "weave"));

    /**
     * The wire order is position, network through its own codec, name, then socket. readUtf(50)
     * refuses a name longer than 50 characters while decoding. Socket travels as one signed byte,
     * so -1 round-trips and decoded values lie in -128 to 127.
     */
    public static final StreamCodec<FriendlyByteBuf, WeavePayload> STREAM_CODEC =
            new StreamCodec<>() {
                public WeavePayload decode(FriendlyByteBuf buf) {
                    return new WeavePayload(buf.readBlockPos(),
                            BloomNetworkData.STREAM_CODEC.decode(buf),
                            buf.readUtf(50), buf.readByte());
                }

                public void encode(FriendlyByteBuf buf, WeavePayload p) {
                    buf.writeBlockPos(p.nodePos());
                    BloomNetworkData.STREAM_CODEC.encode(buf, p.network());
                    buf.writeUtf(p.name(), 50);
                    buf.writeByte(p.socket());
                }
            };

    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WeavePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // The reach check and the block-entity check run before anything else, for socket and
            // node requests alike.
            if (!PayloadChecks.withinReach(sp, payload.nodePos())) return;
            if (!(sp.level().getBlockEntity(payload.nodePos())
                    instanceof BloomNodeBlockEntity node)) return;

            // This is computed from the server's own record of the player's lessons, so nothing
            // the client says about learning is used.
            boolean learned = BloomLessons.knowsAll(payload.network(),
                    BloomLessons.knownTo(sp));

            if (payload.socket() != -1) {
                // Plating socket: only woven when learned and the player may socket.
                if (learned && ArmorSocketMenu.canSocket(sp)) {
                    BloomNodeMenu.weaveSocket(sp, payload.socket(), payload.network(),
                            payload.name());
                }
                // Socket requests end here whether or not they were woven, so they never go on to
                // change the node.
                return;
            }

            if (!learned) return;
            // The network is set before weave runs, so weave works with the network from this
            // payload.
            node.setNetwork(payload.network());
            node.weave(payload.name());
        });
    }
}
