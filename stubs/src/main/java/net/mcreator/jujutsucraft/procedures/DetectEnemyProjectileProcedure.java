// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.DetectEnemyProjectileProcedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class DetectEnemyProjectileProcedure {
    public static boolean execute(Entity entity, Entity entityiterator) {
        return false;
    }
}
