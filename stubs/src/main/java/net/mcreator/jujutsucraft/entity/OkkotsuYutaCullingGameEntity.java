// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity: a plain Monster (registered as jujutsucraft:okkotsu_yuta_culling_game).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class OkkotsuYutaCullingGameEntity extends Monster {
    public OkkotsuYutaCullingGameEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
