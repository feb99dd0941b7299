package com.dalletia.mycomancy.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;

/**
 * The blended climate and y-level of a mutated Strand. The y-level drives
 * the sanctum depth; the temperature drives spawn cost and build speed.
 */
public record MutatedStrandData(float temperature, float downfall, int yLevel) {

    /**
     * The field names are the keys used in saved data, so renaming one stops existing stacks from
     * decoding that field.
     */
    public static final Codec<MutatedStrandData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.fieldOf("temperature").forGetter(MutatedStrandData::temperature),
            Codec.FLOAT.fieldOf("downfall").forGetter(MutatedStrandData::downfall),
            Codec.INT.fieldOf("y_level").forGetter(MutatedStrandData::yLevel)
    ).apply(inst, MutatedStrandData::new));

    /**
     * Fields are written and read in this order, so both sides must use the same order. It matches
     * the constructor's parameter order.
     */
    public static final StreamCodec<FriendlyByteBuf, MutatedStrandData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, MutatedStrandData::temperature,
            ByteBufCodecs.FLOAT, MutatedStrandData::downfall,
            ByteBufCodecs.INT, MutatedStrandData::yLevel,
            MutatedStrandData::new
    );

    /** Sanctum depth for a Strand taken at or above SURFACE_Y. */
    public static final int BASE_SANCTUM_DEPTH = 16;
    /** Sanctum depth for a Strand taken at or below DEEPSLATE_Y. */
    private static final int MAX_SANCTUM_DEPTH = 32;
    /** The y-level at which depth starts to grow. */
    private static final int SURFACE_Y = 64;
    /** The y-level at which depth stops growing. */
    private static final int DEEPSLATE_Y = -64;
    /** The temperature at which cost and speed are unscaled. */
    private static final float TEMPERATE = 0.8f;
    /** Distance from TEMPERATE at which warmth reaches its full -1 or 1. */
    private static final float TEMPERATURE_SPAN = 0.8f;
    /**
     * How hard warmth pushes spawn cost and build speed: fully warm Strands
     * cost 15% more and build 1.5x as fast, fully cold ones cost 15% less
     * and build at half speed, temperate = unscaled.
     */
    private static final float COST_SWING = 0.15f;
    private static final float SPEED_SWING = 0.5f;

    /** A temperate, dry, surface-level Strand. */
    public static final MutatedStrandData DEFAULT = new MutatedStrandData(0.8f, 0.1f, SURFACE_Y);

    /**
     * The sanctum depth, derived from the y-level rather than stored: 16 at
     * or above SURFACE_Y, rising linearly to 32 at or below DEEPSLATE_Y.
     */
    public int sanctumDepth() {
        // Fraction of the way from SURFACE_Y down to DEEPSLATE_Y, clamped to 0..1. For example,
        // yLevel 0 gives 64/128 = 0.5, so the depth is 16 + round(16 * 0.5) = 24. yLevel 100
        // clamps to 0 (depth 16), and -100 clamps to 1 (depth 32).
        float deep = Mth.clamp((SURFACE_Y - yLevel) / (float) (SURFACE_Y - DEEPSLATE_Y), 0f, 1f);
        return BASE_SANCTUM_DEPTH + Math.round((MAX_SANCTUM_DEPTH - BASE_SANCTUM_DEPTH) * deep);
    }

    /** Spawn-cost multiplier over the Strand's base cost. */
    public float costScale() {
        // Ranges from 0.85 (fully cold) to 1.15 (fully warm).
        return 1f + COST_SWING * warmth();
    }

    /** Growth-speed multiplier on the Strand's base build speed. */
    public float buildSpeed() {
        // Ranges from 0.5 (fully cold) to 1.5 (fully warm).
        return 1f + SPEED_SWING * warmth();
    }

    /** [-1, 1]: negative = cold side, positive = warm side, 0 = temperate. */
    private float warmth() {
        // For example, temperature 1.2 gives 0.4 / 0.8 = 0.5, so costScale is 1.075 and buildSpeed
        // is 1.25. Temperature 2.0 gives 1.5, which clamps to 1.
        return Mth.clamp((temperature - TEMPERATE) / TEMPERATURE_SPAN, -1f, 1f);
    }
}
