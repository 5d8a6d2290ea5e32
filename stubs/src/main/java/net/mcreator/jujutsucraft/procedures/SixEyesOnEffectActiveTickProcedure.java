// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SixEyesOnEffectActiveTickProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SixEyesOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof MergedBeastAgitoEntity) {
        }
        if (entity instanceof OkkotsuYutaCullingGameEntity) {
        }
        if (entity instanceof Rika2Entity) {
        }
        if (entity instanceof SukunaEntity) {
        }
        if (entity instanceof SukunaFushiguroEntity) {
        }
    }
}
