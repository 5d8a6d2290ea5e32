// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.procedures.PlayAnimationItemProcedure: exact execute signature, empty body.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class PlayAnimationItemProcedure {
    public static void execute(Entity entity, ItemStack itemstack, String anim) {
    }
}
