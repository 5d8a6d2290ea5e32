// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.GetDistanceIteratorProcedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class GetDistanceIteratorProcedure {
    public static double execute(Entity entity, Entity entityiterator) {
        return 0;
    }
}
