// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.TodoAoiEntity: a plain Monster (registered as jujutsucraft:todo_aoi).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TodoAoiEntity extends Monster {
    public TodoAoiEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
