// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityManager: gives the capability of a token.
package net.minecraftforge.common.capabilities;

public final class CapabilityManager {
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        // This gives a new key on every call, while Forge returns one shared key per type.
        return new Capability<>();
    }
}
