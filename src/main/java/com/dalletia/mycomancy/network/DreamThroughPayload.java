package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.data.BodyPose;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.entity.ThrallEvents;
import com.dalletia.mycomancy.entity.ThrallRebirth;
import com.dalletia.mycomancy.ichor.IchorHelper;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// asks the server to dream the player through a dream volva into one of their thralls
public record DreamThroughPayload(BlockPos volva, UUID thrallId) implements CustomPacketPayload {

    public static final Type<DreamThroughPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "dream_through"));

    public static final StreamCodec<FriendlyByteBuf, DreamThroughPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public DreamThroughPayload decode(FriendlyByteBuf buf) {
            // Decode order must mirror encode: the block position first, then the UUID.
            return new DreamThroughPayload(buf.readBlockPos(), buf.readUUID());
        }

        @Override
        public void encode(FriendlyByteBuf buf, DreamThroughPayload payload) {
            buf.writeBlockPos(payload.volva());
            buf.writeUUID(payload.thrallId());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DreamThroughPayload payload, IPayloadContext ctx) {
        // Work is queued onto the main server thread, so world and attachment reads happen there,
        // not on the network thread.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                dreamInto(player, payload.volva(), payload.thrallId());
            }
        });
    }

    // enters the given thrall from this volva, regrowing it first if it is dead
    public static void dreamInto(ServerPlayer player, BlockPos volva, UUID thrallId) {
        // Every gate in mayDreamFrom runs before the registry is touched, so a bad volva never
        // reveals anything about the thrall.
        if (!mayDreamFrom(player, volva)) return;
        net.minecraft.server.MinecraftServer server = player.getServer();
        ThrallRegistry.ThrallInfo info = ThrallRegistry.get(server).getInfo(thrallId);
        // a bond you don't hold isn't yours to inhabit, nor is it worth a word
        if (info == null || !info.ownerUUID.equals(player.getUUID())) return;

        // a dead thrall rises again from the socket, if you can pay to wake it
        if (info.dead()) {
            regrow(player, volva, thrallId, info);
            return;
        }

        // the volva won't reach a thrall in another dimension
        if (info.lastDim != null && info.lastDim != player.level().dimension()) {
            refuse(player, Component.translatable("message.mycomancy.volva.elsewhere", info.displayName));
            return;
        }

        // A null result ends the attempt here with no refusal message from this method.
        Mob thrall = ThrallEvents.findOrLose(player, thrallId, ThrallRegistry.get(player.getServer()));
        if (thrall == null) return;

        // the found body is in a different level than the player
        if (thrall.level() != player.level()) {
            refuse(player, Component.translatable("message.mycomancy.volva.elsewhere", info.displayName));
            return;
        }

        // A false return from enter is the only failure that names the thrall's current name
        // rather than its stored display name.
        if (!Inhabiting.enter(player, volva, thrall)) {
            refuse(player, Component.translatable("message.mycomancy.volva.refused", thrall.getName()));
        }
    }

    // regrows a dead thrall for its ichor cost and slips the player straight into it
    private static void regrow(ServerPlayer player, BlockPos volva, UUID thrallId, ThrallRegistry.ThrallInfo info) {
        int cost = ThrallRebirth.cost(player, info);
        int held = IchorHelper.getIchor(player);
        // Holding exactly the cost is enough; for example, 4 ichor against a cost of 4 leaves 0
        // after payment.
        if (held < cost) {
            refuse(player, Component.translatable(
                    "message.mycomancy.volva.no_ichor_regrow", cost, info.displayName));
            return;
        }
        Mob thrall = ThrallRebirth.rebuild(player, thrallId, ThrallRegistry.get(player.getServer()));
        // Returning here charges nothing, because payment comes after a successful rebuild.
        if (thrall == null) return;                                   // nothing to rebuild
        IchorHelper.setIchor(player, held - cost);                    // pay only once it's certain to rise
        ThrallRebirth.dreamOnceRisen(player, volva, thrall);          // and you slip straight into it
    }

    public static boolean mayDreamFrom(ServerPlayer player, BlockPos volva) {
        // Any value other than -1 blocks dreaming, as does a set vacated body on the next line.
        if (player.getData(ModAttachments.POSSESSING) != -1) return false;
        if (player.getData(ModAttachments.VACATED_BODY).isSet()) return false;
        // The 1.0 widens the player's normal block-interaction reach by one block.
        if (!player.canInteractWithBlock(volva, 1.0)) return false;
        BlockState state = player.level().getBlockState(volva);
        // The position must be the lower half of the volva. Aiming at the upper half, or at an
        // occupied volva, is refused silently.
        return state.getBlock() instanceof DreamVolvaBlock
                && state.getValue(DreamVolvaBlock.HALF) == DoubleBlockHalf.LOWER
                && !state.getValue(DreamVolvaBlock.OCCUPIED);
    }

    private static void refuse(ServerPlayer player, Component reason) {
        // The component is copied before styling so the caller's component is left unchanged.
        // Passing true shows the message on the action bar rather than in chat.
        player.displayClientMessage(reason.copy().withStyle(ChatFormatting.DARK_RED), true);
    }
}
