// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.FushiguroTojiEntity: a plain Monster (registered as jujutsucraft:fushiguro_toji).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class FushiguroTojiEntity extends Monster {
    public FushiguroTojiEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
