// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity: a plain Monster (registered as jujutsucraft:entity_black_flash).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class EntityBlackFlashEntity extends Monster {
    public EntityBlackFlashEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
