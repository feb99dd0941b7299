// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.PrimitiveCodec: a codec for one plain value.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Reads and writes one plain value; encode drops the prefix, which DFU merges the value into.
 */
public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(write(ops, input)); }

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return read(ops, input).map(a -> Pair.of(a, ops.empty())); }
}
