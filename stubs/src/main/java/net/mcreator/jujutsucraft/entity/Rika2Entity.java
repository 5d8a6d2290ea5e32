// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.Rika2Entity: a plain Monster (registered as jujutsucraft:rika_2).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Rika2Entity extends Monster {
    public Rika2Entity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
