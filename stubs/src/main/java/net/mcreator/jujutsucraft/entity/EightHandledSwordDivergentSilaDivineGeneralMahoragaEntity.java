// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity: a plain Monster (registered as jujutsucraft:eight_handled_sword_divergent_sila_divine_general_mahoraga).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity extends Monster {
    public EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
