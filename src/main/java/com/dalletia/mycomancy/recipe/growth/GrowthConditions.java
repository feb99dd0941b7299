package com.dalletia.mycomancy.recipe.growth;

import com.google.common.collect.ImmutableBiMap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * ImmutableBiMap needs distinct keys and distinct codecs, so two type names cannot share a codec.
 */
public final class GrowthConditions {
	// Condition codecs by their type name in recipe JSON.
	private static final ImmutableBiMap<String, MapCodec<? extends GrowthCondition>> TYPES =
			ImmutableBiMap.of(
					"darkness", Darkness.CODEC,
					"water", Water.CODEC,
					"below", Below.CODEC,
					"in_colony", InColony.CODEC,
					"blocks_near", BlocksNear.CODEC,
					"host", Host.CODEC,
					"gorged_cap", GorgedCap.CODEC);

	/** Encodes a condition as an object with a {@code "type"} field naming its kind. */
	public static final Codec<GrowthCondition> CODEC = Codec.STRING.partialDispatch(
			"type",
			condition -> {
				// The codec is looked up in reverse. A condition whose codec is not listed can be
				// neither saved nor sent.
				String type = TYPES.inverse().get(condition.codec());
				return type != null
						? DataResult.success(type)
						: DataResult.error(() -> "Unlisted growth condition " + condition);
			},
			type -> {
				// An unknown type name becomes a decode error, which fails the recipe rather than
				// skipping the condition.
				MapCodec<? extends GrowthCondition> codec = TYPES.get(type);
				return codec != null
						? DataResult.success(codec)
						: DataResult.error(() -> "Unknown growth condition " + type);
			});

	/** Network form of a condition list, built on {@link #CODEC}. */
	public static final StreamCodec<RegistryFriendlyByteBuf, List<GrowthCondition>> LIST_STREAM_CODEC =
			ByteBufCodecs.fromCodecWithRegistries(CODEC.listOf());

	private GrowthConditions() {
	}
}
