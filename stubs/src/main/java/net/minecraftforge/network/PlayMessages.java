// Stand-in for Forge's net.minecraftforge.network.PlayMessages: the entity spawn message (a constructor parameter type).
package net.minecraftforge.network;

public class PlayMessages {
    /** Spawn data of one entity (only named by the mobs' client-side constructors). */
    public static class SpawnEntity {
    }
}
