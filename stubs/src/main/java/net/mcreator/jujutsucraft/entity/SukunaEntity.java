// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.SukunaEntity: a plain Monster (registered as jujutsucraft:sukuna).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class SukunaEntity extends Monster {
    public SukunaEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
