// Stand-in for DataFixerUpper's com.mojang.serialization.DataResult: a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Carries no Lifecycle, unlike DataFixerUpper's DataResult, so there are no lifecycle accessors
 * and map and flatMap track no stability.
 */
public final class DataResult<R> {
    /**
     * Here Error only holds the failure details and is not itself a DataResult, unlike
     * DataFixerUpper, where Success and Error are the two DataResult records.
     */
    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() { return messageSupplier.get(); }
    }

    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, new Error<>(message, Optional.empty()));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(null, new Error<>(message, Optional.ofNullable(partial)));
    }

    public boolean isSuccess() { return error == null; }

    public boolean isError() { return error != null; }

    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<Error<R>> error() { return Optional.ofNullable(error); }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error == null) return Optional.ofNullable(value);
        onError.accept(error.message());
        return error.partialValue();
    }

    public Optional<R> resultOrPartial() { return error == null ? Optional.ofNullable(value) : error.partialValue(); }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.message());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> fn) {
        if (error == null) return success(fn.apply(value));
        return new DataResult<>(null, new Error<>(error.messageSupplier(), error.partialValue().map(fn)));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn) {
        if (error == null) return fn.apply(value);
        if (error.partialValue().isPresent()) {
            DataResult<T> next = fn.apply(error.partialValue().get());
            Supplier<String> msg = next.error == null ? error.messageSupplier()
                    : () -> error.message() + "; " + next.error.message();
            return new DataResult<>(null, new Error<>(msg, next.resultOrPartial()));
        }
        return new DataResult<>(null, new Error<>(error.messageSupplier(), Optional.empty()));
    }

    public DataResult<R> mapError(Function<String, String> fn) {
        if (error == null) return this;
        Error<R> e = error;
        return new DataResult<>(null, new Error<>(() -> fn.apply(e.message()), e.partialValue()));
    }

    public DataResult<R> ifSuccess(Consumer<? super R> c) { if (error == null) c.accept(value); return this; }

    public DataResult<R> ifError(Consumer<? super Error<R>> c) { if (error != null) c.accept(error); return this; }

    public R orElse(R other) { return error == null ? value : other; }

    @Override
    public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "']"; }
}
