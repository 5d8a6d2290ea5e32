// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.FushiguroTojiBugEntity: a plain Monster (never registered: only its class is used).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class FushiguroTojiBugEntity extends Monster {
    public FushiguroTojiBugEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
