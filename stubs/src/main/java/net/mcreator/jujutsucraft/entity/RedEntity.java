// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.RedEntity: a plain Monster (never registered: only its class is used).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class RedEntity extends Monster {
    public RedEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
