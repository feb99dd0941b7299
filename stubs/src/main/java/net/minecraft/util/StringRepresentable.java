// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: values with a serialized name, and the enum codec over those names.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) { return new EnumCodec<>(values.get()); }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName;
        private final Codec<E> codec;

        public EnumCodec(E[] values) {
            this.byName = Arrays.stream(values).collect(Collectors.toMap(StringRepresentable::getSerializedName, Function.identity()));
            // Reads and writes only the serialized name; Minecraft's enum codec writes the ordinal
            // instead when the ops are compressed.
            this.codec = Codec.STRING.comapFlatMap(s -> {
                E e = byName.get(s);
                return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + s);
            }, StringRepresentable::getSerializedName);
        }

        public E byName(String name) { return byName.get(name); }

        public E byName(String name, E fallback) { return byName.getOrDefault(name, fallback); }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) { return codec.encode(input, ops, prefix); }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) { return codec.decode(ops, input); }
    }
}
