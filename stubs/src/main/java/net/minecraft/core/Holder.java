// Stand-in for Minecraft's net.minecraft.core.Holder (1.20.1): a reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        public T m_203334_() {
            return value;
        }
    }
}
