// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument (1.20.1): the eyes anchor used by lookAt.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES
    }
}
