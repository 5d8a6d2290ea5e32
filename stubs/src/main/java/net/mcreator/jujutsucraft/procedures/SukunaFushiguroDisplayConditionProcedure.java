// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SukunaFushiguroDisplayConditionProcedure: exact execute signature, empty body returning a plain default, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.minecraft.world.entity.Entity;

public class SukunaFushiguroDisplayConditionProcedure {
    public static boolean execute(Entity entity) {
        if (entity instanceof SukunaFushiguroEntity) {
        }
        return false;
    }
}
