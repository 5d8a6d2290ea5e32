// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.FushiguroMegumiShibuyaEntity: a plain Monster (registered as jujutsucraft:fushiguro_megumi_shibuya).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class FushiguroMegumiShibuyaEntity extends Monster {
    public FushiguroMegumiShibuyaEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
