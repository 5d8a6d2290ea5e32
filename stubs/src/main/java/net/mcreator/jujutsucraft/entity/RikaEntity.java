// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.RikaEntity: a plain Monster (registered as jujutsucraft:rika).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class RikaEntity extends Monster {
    public RikaEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
