/*
 * Activates an item's own cursed technique when it implements IWeaponCursedTechnique, preferring
 * the main hand. start passes the weapon and its cooldown to WeaponSkillAPI, calls m_6672_ for
 * that hand and zeroes "WeaponSkillChargeTimer"; tick advances that timer and calls m_5810_ when a
 * charged technique reaches its maximum. The behaviour runs on while "skill" is non-zero or
 * m_6117_ holds, and stop calls m_5810_ if m_6117_ still holds.
 */
package net.velvaro.entity.ai.behaviour.attack;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.ai.AIUtils;
import net.api.weapon.IWeaponCursedTechnique;
import net.api.weapon.WeaponSkillAPI;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NeuralUseWeaponSkillBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    public NeuralUseWeaponSkillBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of(Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT));
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (AIUtils.getDouble(entity, "skill") != 0)
            return false;
        ItemStack mainHand = entity.m_21205_();
        ItemStack offHand = entity.m_21206_();
        // Either hand qualifies; start then picks which one to use.
        return (mainHand.m_41720_() instanceof IWeaponCursedTechnique) || (offHand.m_41720_() instanceof IWeaponCursedTechnique);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Unlike the gate, continuation accepts a non-zero "skill", so the behaviour runs on
        // through a skill set after start.
        return (AIUtils.getDouble(entity, "skill") != 0 || entity.m_6117_()) && entity.m_6084_();
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target != null && target.m_6084_()) {
            entity.lookAtSecurely(target);
        }

        ItemStack weapon = entity.m_21205_();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        // The off hand is used only when the main hand lacks the interface; hand follows the
        // chosen stack so m_6672_ gets the matching hand.
        if (!(weapon.m_41720_() instanceof IWeaponCursedTechnique)) {
            weapon = entity.m_21206_();
            hand = InteractionHand.OFF_HAND;
        }

        // The pattern match rechecks the chosen stack and binds cursedTech for its cooldown.
        if (weapon.m_41720_() instanceof IWeaponCursedTechnique cursedTech) {
            double cooldownTicks = cursedTech.getWeaponCooldownTicks();
            WeaponSkillAPI.startWeaponSkill(entity.m_9236_(), entity, weapon, cooldownTicks);
            entity.m_6672_(hand);
            entity.getPersistentData().m_128405_("WeaponSkillChargeTimer", 0);
            NeuralAILogger.logReaction(entity, "WEAPON_SKILL", "Activated weapon cursed technique: " + weapon.m_41786_().getString());
        }
    }

    @Override
    protected void tick(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target != null && target.m_6084_()) {
            entity.lookAtSecurely(target);
        }

        ItemStack weapon = entity.m_21211_();
        // This reads the m_21211_ stack rather than either hand slot.
        if (weapon.m_41720_() instanceof IWeaponCursedTechnique cursedTech) {
            int maxChargeTicks = cursedTech.getMaxChargeTicks();
            int timer = entity.getPersistentData().m_128451_("WeaponSkillChargeTimer");

            // If it's a charged technique (accumulated power)
            if (maxChargeTicks > 0 && timer >= maxChargeTicks) {
                // A max of 0 or less disables this release; with a max of 40, the timer starts at
                // 0, so the release comes on the 41st tick.
                if (entity.m_6117_()) {
                    entity.m_5810_(); // Release use item on charge
                }
            }

            // Update timer for charge logic
            entity.getPersistentData().m_128405_("WeaponSkillChargeTimer", timer + 1);
        }

        // Stop using the item once the skill has ended
        if (AIUtils.getDouble(entity, "skill") == 0 && entity.m_6117_()) {
            // m_5810_ is called here once "skill" is back to 0 while m_6117_ still holds.
            entity.m_5810_();
        }
    }

    @Override
    protected void stop(E entity) {
        // m_5810_ is called only if m_6117_ still holds at stop.
        if (entity.m_6117_()) {
            entity.m_5810_();
        }
    }
}
