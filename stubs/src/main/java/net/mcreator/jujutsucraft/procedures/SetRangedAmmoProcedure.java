// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure: exact execute signature, empty body.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class SetRangedAmmoProcedure {
    public static void execute(Entity entity, Entity entityiterator) {
    }
}
