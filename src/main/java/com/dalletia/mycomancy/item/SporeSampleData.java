/*
 * An immutable record of the temperature, downfall, height and biome id where a spore sample was
 * taken. CODEC serialises it as a keyed map for saved data, and STREAM_CODEC writes the same four
 * fields for network transfer.
 */
package com.dalletia.mycomancy.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record SporeSampleData(float temperature, float downfall, int yLevel, ResourceLocation biome) {

    /**
     * The height is stored under the key "y_level"; all four fields are required when decoding.
     */
    public static final Codec<SporeSampleData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.fieldOf("temperature").forGetter(SporeSampleData::temperature),
            Codec.FLOAT.fieldOf("downfall").forGetter(SporeSampleData::downfall),
            Codec.INT.fieldOf("y_level").forGetter(SporeSampleData::yLevel),
            ResourceLocation.CODEC.fieldOf("biome").forGetter(SporeSampleData::biome)
    ).apply(inst, SporeSampleData::new));

    /**
     * Fields are written and read in the order listed, float, float, int, location, so reordering
     * them changes the byte layout.
     */
    public static final StreamCodec<FriendlyByteBuf, SporeSampleData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, SporeSampleData::temperature,
            ByteBufCodecs.FLOAT, SporeSampleData::downfall,
            ByteBufCodecs.INT, SporeSampleData::yLevel,
            ResourceLocation.STREAM_CODEC, SporeSampleData::biome,
            SporeSampleData::new
    );
}
