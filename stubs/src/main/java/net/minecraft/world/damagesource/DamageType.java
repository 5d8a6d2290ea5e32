// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (1.20.1): a damage kind (message id).
package net.minecraft.world.damagesource;

/**
 * Only the message id; Minecraft's also has scaling, exhaustion and effects.
 */
public record DamageType(String f_268677_) {
}
