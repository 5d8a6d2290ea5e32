// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.EntityVectorProcedure: exact execute signature, empty body.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class EntityVectorProcedure {
    public static void execute(Entity entity, double x, double y, double z) {
    }
}
