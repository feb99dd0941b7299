// Stand-in for Minecraft's net.minecraft.util.valueproviders.IntProvider: an int drawn at random by some rule.
package net.minecraft.util.valueproviders;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    /**
     * Any type string, or none, decodes as a uniform range here, unlike Minecraft, which
     * dispatches on type to several provider kinds.
     */
    private static final Codec<UniformInt> UNIFORM = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("type", "minecraft:uniform").forGetter(u -> "minecraft:uniform"),
            Codec.INT.fieldOf("min_inclusive").forGetter(IntProvider::getMinValue),
            Codec.INT.fieldOf("max_inclusive").forGetter(IntProvider::getMaxValue)).apply(i, (t, min, max) -> UniformInt.of(min, max)));
    /** A plain int (a constant) or a uniform range. */
    public static final Codec<IntProvider> CODEC = Codec.either(Codec.INT, UNIFORM).xmap(
            e -> e.map(n -> UniformInt.of(n, n), u -> u),
            p -> p.getMinValue() == p.getMaxValue() ? Either.left(p.getMinValue()) : Either.right((UniformInt) p));
    public static final Codec<IntProvider> POSITIVE_CODEC = CODEC.validate(p -> p.getMinValue() >= 1
            ? DataResult.success(p) : DataResult.error(() -> "Value provider too low: " + p.getMinValue() + " (minimum 1)"));

    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
