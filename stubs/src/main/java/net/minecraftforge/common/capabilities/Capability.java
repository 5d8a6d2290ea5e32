// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: a plain capability key.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
