// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional: an optional capability value.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Unlike Forge, which applies the mapper lazily when resolved, this applies it at once.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Object> EMPTY = new LazyOptional<>(null);

    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : new LazyOptional<>(mapper.apply(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
