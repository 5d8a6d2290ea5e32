// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.UnlimitedVoidActiveProcedure: exact execute signature, empty body, plus the plain calls the mixins wrap.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class UnlimitedVoidActiveProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        double radius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
    }
}
