// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: how codecs read and build one data format (maps keyed by strings).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    default T createByte(byte v) { return createNumeric(v); }

    default T createShort(short v) { return createNumeric(v); }

    default T createInt(int v) { return createNumeric(v); }

    default T createLong(long v) { return createNumeric(v); }

    default T createFloat(float v) { return createNumeric(v); }

    default T createDouble(double v) { return createNumeric(v); }

    T createBoolean(boolean v);

    T createString(String v);

    T createList(Stream<T> values);

    /** Builds a map from string keys, keeping their order. */
    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** Reads a map as string keys to values, in order. */
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<List<T>> getList(T input) { return getStream(input).map(Stream::toList); }

    /** Converts a value of this format into another format. */
    <U> U convertTo(DynamicOps<U> out, T input);

    default T emptyMap() { return createMap(Map.of()); }
}
