// Stand-in for Minecraft's net.minecraft.core.HolderLookup (1.20.1): a HolderGetter over one registry.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
}
