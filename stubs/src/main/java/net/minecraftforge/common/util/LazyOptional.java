// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional: an optional whose value is made on first use.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Predicate;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean isValid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!isValid || supplier == null) {
            return null;
        }
        if (resolved == null) {
            resolved = supplier.get();
        }
        return resolved;
    }

    public boolean isPresent() {
        return getValue() != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = getValue();
        if (v != null) {
            consumer.accept(v);
        }
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T v = getValue();
        if (v == null) {
            return empty();
        }
        U u = mapper.apply(v);
        return u == null ? empty() : LazyOptional.of(() -> u);
    }

    public Optional<T> filter(Predicate<? super T> predicate) {
        T v = getValue();
        return v != null && predicate.test(v) ? Optional.of(v) : Optional.empty();
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(getValue());
    }

    public T orElse(T other) {
        T v = getValue();
        return v != null ? v : other;
    }

    public T orElseGet(NonNullSupplier<? extends T> other) {
        T v = getValue();
        return v != null ? v : other.get();
    }

    public <X extends Throwable> T orElseThrow(NonNullSupplier<? extends X> exceptionSupplier) throws X {
        T v = getValue();
        if (v != null) {
            return v;
        }
        throw exceptionSupplier.get();
    }

    public void invalidate() {
        if (this != EMPTY) {
            isValid = false;
        }
    }
}
