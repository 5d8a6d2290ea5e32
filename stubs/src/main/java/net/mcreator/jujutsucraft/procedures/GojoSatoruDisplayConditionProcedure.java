// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.GojoSatoruDisplayConditionProcedure: exact execute signature, empty body returning a plain default, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.minecraft.world.entity.Entity;

public class GojoSatoruDisplayConditionProcedure {
    public static boolean execute(Entity entity) {
        if (entity instanceof GojoSatoruEntity) {
        }
        return false;
    }
}
