// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SummonMergedBeastAgitoProcedure: exact execute signature, empty body, with the instanceof checks the mixins wrap, plus the plain calls the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SummonMergedBeastAgitoProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        Object agito = JujutsucraftModEntities.MERGED_BEAST_AGITO.get();
        if (entity instanceof SukunaFushiguroEntity) {
        }
    }
}
