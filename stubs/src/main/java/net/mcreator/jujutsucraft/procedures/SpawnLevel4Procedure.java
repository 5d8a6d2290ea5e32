// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.SpawnLevel4Procedure: exact execute signature, empty body returning a plain default.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.level.LevelAccessor;

public class SpawnLevel4Procedure {
    public static boolean execute(LevelAccessor world) {
        return false;
    }
}
