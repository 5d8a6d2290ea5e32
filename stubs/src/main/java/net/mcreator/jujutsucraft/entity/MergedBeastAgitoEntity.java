// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity: a plain Monster (registered as jujutsucraft:merged_beast_agito).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class MergedBeastAgitoEntity extends Monster {
    public MergedBeastAgitoEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
