// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity: a plain Monster (registered as jujutsucraft:itadori_yuji_shinjuku).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class ItadoriYujiShinjukuEntity extends Monster {
    public ItadoriYujiShinjukuEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
