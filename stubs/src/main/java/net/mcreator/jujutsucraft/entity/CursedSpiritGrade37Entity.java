// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.CursedSpiritGrade37Entity: a plain Monster (registered as jujutsucraft:cursed_spirit_grade_37).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class CursedSpiritGrade37Entity extends Monster {
    public CursedSpiritGrade37Entity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
