/*
 * Carries a client gesture to the server as a varint of its enum ordinal, rejecting unknown
 * ordinals while decoding. On arrival, the handler checks that the gesture is available to the
 * sender, resolves its seed target from the server's own view of the player, and passes both to
 * the bloom runtime.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.bloom.BloomGesture;
import com.dalletia.mycomancy.bloom.BloomNetworkRuntime;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client fires a {@link BloomGesture}, sent as its enum ordinal. The server
 * checks availability and resolves the seed target itself.
 */
public record BloomGesturePayload(BloomGesture gesture) implements CustomPacketPayload {

	public static final Type<BloomGesturePayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "bloom_gesture"));

	public static final StreamCodec<FriendlyByteBuf, BloomGesturePayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public BloomGesturePayload decode(FriendlyByteBuf buf) {
					int ordinal = buf.readVarInt();
					BloomGesture[] all = BloomGesture.values();
					// With CAST as the only constant, only 0 decodes; any other value throws
					// instead of indexing past the array.
					if (ordinal < 0 || ordinal >= all.length) {
						throw new DecoderException("Unknown bloom gesture: " + ordinal);
					}
					return new BloomGesturePayload(all[ordinal]);
				}

				@Override
				public void encode(FriendlyByteBuf buf, BloomGesturePayload payload) {
					// The wire value is the enum position, so client and server must list the
					// gestures in the same order.
					buf.writeVarInt(payload.gesture().ordinal());
				}
			};

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(BloomGesturePayload payload, IPayloadContext ctx) {
		// Deferred to the main server thread, where the world queries behind the seed target run.
		ctx.enqueueWork(() -> {
			if (ctx.player() instanceof ServerPlayer player) {
				BloomGesture gesture = payload.gesture();
				if (!gesture.isAvailableTo(player)) {
					return; // the server decides what the player may fire
				}
				BloomNetworkRuntime.fire(player, gesture.stimulus(), gesture.seedTarget(player));
			}
		});
	}
}
