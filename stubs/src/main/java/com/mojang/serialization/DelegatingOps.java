// Stand-in for DataFixerUpper's com.mojang.serialization.DelegatingOps: ops that forward to another (a base for registry-aware ops).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Forwards each listed DynamicOps call unchanged to delegate, so a subclass overrides only what it
 * changes; defaults such as getList and emptyMap still run on this object and reach delegate
 * through the forwarded calls.
 */
public abstract class DelegatingOps<T> implements DynamicOps<T> {
    protected final DynamicOps<T> delegate;

    protected DelegatingOps(DynamicOps<T> delegate) { this.delegate = delegate; }

    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number n) { return delegate.createNumeric(n); }
    @Override public T createByte(byte v) { return delegate.createByte(v); }
    @Override public T createShort(short v) { return delegate.createShort(v); }
    @Override public T createInt(int v) { return delegate.createInt(v); }
    @Override public T createLong(long v) { return delegate.createLong(v); }
    @Override public T createFloat(float v) { return delegate.createFloat(v); }
    @Override public T createDouble(double v) { return delegate.createDouble(v); }
    @Override public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    @Override public T createString(String v) { return delegate.createString(v); }
    @Override public T createList(Stream<T> values) { return delegate.createList(values); }
    @Override public T createMap(Map<String, T> map) { return delegate.createMap(map); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    @Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
    @Override public <U> U convertTo(DynamicOps<U> out, T input) { return delegate.convertTo(out, input); }
}
