// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken: names T via an anonymous subclass.
package net.minecraftforge.common.capabilities;

public abstract class CapabilityToken<T> {
}
