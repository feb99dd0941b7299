// Stand-in for Minecraft's net.minecraft.util.ExtraCodecs: extra codecs; holds only the members Mycomancy and the stand-in call.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

/**
 * This class holds only two integer range codecs and the non-empty list check, out of vanilla's
 * many extra codecs.
 */
public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRangeWithMessage(0, Integer.MAX_VALUE, "Value must be non-negative: ");
    public static final Codec<Integer> POSITIVE_INT = intRangeWithMessage(1, Integer.MAX_VALUE, "Value must be positive: ");

    private ExtraCodecs() {
    }

    private static Codec<Integer> intRangeWithMessage(int min, int max, String message) {
        return Codec.INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> message + v));
    }

    public static <T> Codec<List<T>> nonEmptyList(Codec<List<T>> codec) {
        return codec.validate(l -> l.isEmpty() ? DataResult.error(() -> "List must have contents") : DataResult.success(l));
    }
}
