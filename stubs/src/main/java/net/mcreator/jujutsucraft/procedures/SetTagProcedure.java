// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SetTagProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SetTagProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity instanceof GojoSatoruEntity) {
        }
        if (entity instanceof ItadoriYujiShinjukuEntity) {
        }
        if (entity instanceof SukunaEntity) {
        }
        if (entity instanceof SukunaFushiguroEntity) {
        }
    }
}
