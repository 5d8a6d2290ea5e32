/*
 * Hooks the start of LogicAttackDomainProcedure.execute and can force a false result before the
 * original body runs. When it sets no value, the original check proceeds as normal. The Mahoraga
 * test comes first and returns at once, so a call that matches both branches never reaches the
 * Yuta check.
 */
package net.velvaro.mixin;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adjusts LogicAttackDomainProcedure for neural entities:
 *   - Returns false if the target is a neural Mahoraga whose helmet has fully
 *     adapted to the attacker's domain.
 *   - For a neural Yuta attacker, runs the regular LogicAttackProcedure with
 *     "DomainAttack" temporarily set to false and returns false if it denies the attack.
 */
@Mixin(value = LogicAttackDomainProcedure.class, remap = false)
public class LogicAttackDomainProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void jnc$overrideDomainTargeting(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Boolean> cir) {
        if (entityiterator instanceof NeuralMahoragaEntity && entity != null) {
            ItemStack helmet = ((LivingEntity) entityiterator).m_6844_(EquipmentSlot.HEAD);
            if (helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get() || helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get()) {
                // The key is "domain" plus the attacker's rounded "skill_domain", so skill_domain
                // 3.4 reads "domain3". A value of 100 or more denies the attack.
                if (helmet.m_41784_().m_128459_("domain" + Math.round(entity.getPersistentData().m_128459_("skill_domain"))) >= 100.0D) {
                    cir.setReturnValue(false);
                    return;
                }
            }
        }

        if (entity instanceof NeuralOkkotsuYutaCullingGameEntity && entityiterator != null) {
            // The flag is saved, cleared for the call and then put back. LogicAttackProcedure
            // therefore judges the target as if this were not a domain attack, and the entity's
            // own flag is unchanged afterwards; if that call throws, the restore does not happen.
            boolean oldDomainAttack = entity.getPersistentData().m_128471_("DomainAttack");
            entity.getPersistentData().m_128379_("DomainAttack", false);
            boolean canAttack = LogicAttackProcedure.execute(world, entity, entityiterator);
            entity.getPersistentData().m_128379_("DomainAttack", oldDomainAttack);
            // A true result sets nothing, which leaves the decision to the original domain logic
            // instead of forcing true.
            if (!canAttack) {
                cir.setReturnValue(false);
            }
        }
    }
}
