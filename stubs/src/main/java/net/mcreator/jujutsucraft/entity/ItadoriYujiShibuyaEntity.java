// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity: a plain Monster (registered as jujutsucraft:itadori_yuji_shibuya).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class ItadoriYujiShibuyaEntity extends Monster {
    public ItadoriYujiShibuyaEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
