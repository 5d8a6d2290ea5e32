// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.TechniqueRika1Procedure: exact execute signature, empty body, with the instanceof checks the mixins wrap, plus the plain calls the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class TechniqueRika1Procedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        Object rika = JujutsucraftModEntities.RIKA.get();
        Object rika2 = JujutsucraftModEntities.RIKA_2.get();
        if (entity instanceof OkkotsuYutaCullingGameEntity) {
        }
        if (entity instanceof Rika2Entity) {
        }
    }
}
