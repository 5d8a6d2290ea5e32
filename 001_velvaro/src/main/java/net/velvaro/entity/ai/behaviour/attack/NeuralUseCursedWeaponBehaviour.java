/*
 * Fires cursed tools held in either hand on two staggered tick counters while no skill is running.
 * Each tick "cnt_weapon_main" and "cnt_weapon_off" both advance by one; the main hand becomes
 * eligible once its counter passes 20, the off hand once its counter passes 60, and each reset
 * pushes the two counters at least 20 apart. When exactly one hand is eligible, three built-in
 * items are checked in a fixed order with their own ranges, then MobWeaponBehaviorRegistry is
 * consulted, and the returned delay is written back as a negative counter offset.
 */
package net.velvaro.entity.ai.behaviour.attack;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.ai.AIUtils;
import net.api.weapon.IMobWeaponBehavior;
import net.api.weapon.MobWeaponBehaviorRegistry;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.DaitenguFanRightclickedProcedure;
import net.mcreator.jujutsucraft.procedures.DragonBoneRightclickedProcedure;
import net.mcreator.jujutsucraft.procedures.SupremeMartialSolutionRightClickedInAirProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Uses cursed tools held by the entity: built-in handling for the
 * Supreme Martial Solution, Daitengu Fan and Dragon Bone, and registered
 * IMobWeaponBehavior handlers for other weapons.
 */
@SuppressWarnings("null")
public class NeuralUseCursedWeaponBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    public NeuralUseCursedWeaponBehaviour() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of(Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT));
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Only while no skill is active
        return AIUtils.getDouble(entity, "skill") == 0;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Continuation needs "skill" still 0, so a jujutsu move that sets "skill" ends this
        // behaviour.
        return AIUtils.getDouble(entity, "skill") == 0 && entity.m_6084_();
    }

    @Override
    protected void tick(E entity) {
        ServerLevel world = (ServerLevel) entity.m_9236_();
        LivingEntity mobTarget = BrainUtils.getTargetOfEntity(entity);
        if (mobTarget == null || !mobTarget.m_6084_())
            return;

        ItemStack weaponStack = ItemStack.f_41583_;
        ItemStack weaponStack2 = ItemStack.f_41583_;
        boolean weaponUse = false;
        boolean weaponUse2 = false;

        // Both counters advance every tick, whether or not a weapon fires.
        AIUtils.addDouble(entity, "cnt_weapon_main", 1);
        AIUtils.addDouble(entity, "cnt_weapon_off", 1);

        // Example: main passes 20 while off is 15; main resets to 0, and since they are within 20,
        // main becomes -5, so it next fires 26 ticks later.
        if (AIUtils.getDouble(entity, "cnt_weapon_main") > 20) {
            AIUtils.setDouble(entity, "cnt_weapon_main", 0);
            AIUtils.setDouble(entity, "cnt_weapon_off",
                    Math.min(AIUtils.getDouble(entity, "cnt_weapon_off"), 100));
            if (Math.abs(AIUtils.getDouble(entity, "cnt_weapon_main") - AIUtils.getDouble(entity, "cnt_weapon_off")) < 20) {
                AIUtils.setDouble(entity, "cnt_weapon_main", AIUtils.getDouble(entity, "cnt_weapon_off") - 20);
            }
            weaponUse = true;
            weaponStack = entity.m_21205_();
        }

        if (AIUtils.getDouble(entity, "cnt_weapon_off") > 60) {
            // Example: off resets to 40; if main is 30, off becomes 10, so off next fires 51 ticks
            // later instead of 21.
            AIUtils.setDouble(entity, "cnt_weapon_off", 40);
            if (Math.abs(AIUtils.getDouble(entity, "cnt_weapon_main") - AIUtils.getDouble(entity, "cnt_weapon_off")) < 20) {
                AIUtils.setDouble(entity, "cnt_weapon_off", AIUtils.getDouble(entity, "cnt_weapon_main") - 20);
            }
            weaponUse2 = true;
            weaponStack2 = entity.m_21206_();
        }

        // Target distance evaluation
        double targetDistance = HitboxDistanceHelper.execute(entity, mobTarget);
        // A helper result of 999 or more is treated as no result and replaced by the m_20270_
        // distance.
        if (targetDistance >= 999)
            targetDistance = entity.m_20270_(mobTarget);

        // Built-in cursed tools first, then registered weapon behaviours
        if (weaponUse ^ weaponUse2) {
            double fix = 0;
            
            // Ranges are 40 for the Supreme Martial Solution, 24 for the Daitengu Fan and 32 for
            // the Dragon Bone; a built-in item that is out of range falls through to the registry
            // lookup with the same stack.
            if (((weaponUse && weaponStack.m_41720_() == JujutsucraftModItems.SUPREME_MARTIAL_SOLUTION.get()) ||
                    (weaponUse2 && weaponStack2.m_41720_() == JujutsucraftModItems.SUPREME_MARTIAL_SOLUTION.get()))
                    && targetDistance < 40) {
                entity.lookAtSecurely(mobTarget);
                SupremeMartialSolutionRightClickedInAirProcedure.execute(world, entity);
                fix = 200;
                NeuralAILogger.logReaction(entity, "CURSED_TOOL",
                        "Discharged Supreme Martial Solution lightning strike (" + (weaponUse ? "Main-Hand" : "Off-Hand") + ")");
            } else if (((weaponUse && weaponStack.m_41720_() == JujutsucraftModItems.DAITENGU_FAN.get()) ||
                    (weaponUse2 && weaponStack2.m_41720_() == JujutsucraftModItems.DAITENGU_FAN.get()))
                    && targetDistance < 24) {
                entity.lookAtSecurely(mobTarget);
                DaitenguFanRightclickedProcedure.execute(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
                fix = 200;
                NeuralAILogger.logReaction(entity, "CURSED_TOOL",
                        "Invoked Daitengu Fan gale burst (" + (weaponUse ? "Main-Hand" : "Off-Hand") + ")");
            } else if (((weaponUse && weaponStack.m_41720_() == JujutsucraftModItems.DRAGON_BONE.get()) ||
                    (weaponUse2 && weaponStack2.m_41720_() == JujutsucraftModItems.DRAGON_BONE.get()))
                    && targetDistance < 32) {
                entity.lookAtSecurely(mobTarget);
                DragonBoneRightclickedProcedure.execute(world, entity);
                fix = 100;
                NeuralAILogger.logReaction(entity, "CURSED_TOOL",
                        "Unleashed Dragon Bone kinetic blast (" + (weaponUse ? "Main-Hand" : "Off-Hand") + ")");
            } else {
                // Execute registered generalized weapon skills
                ItemStack activeStack = weaponUse ? weaponStack : weaponStack2;
                // A null behaviour means the item has no registered handler, so nothing fires and
                // fix stays 0.
                IMobWeaponBehavior behavior = MobWeaponBehaviorRegistry.getBehavior(activeStack);
                
                if (behavior != null && targetDistance < behavior.getMaxDistance(entity, activeStack)) {
                    entity.lookAtSecurely(mobTarget);
                    fix = behavior.execute(world, entity, activeStack);
                    String weaponName = activeStack.m_41786_().getString();
                    NeuralAILogger.logReaction(entity, "CURSED_TOOL",
                            "Invoked weapon behavior for: " + weaponName + " (" + (weaponUse ? "Main-Hand" : "Off-Hand") + ")");
                }
            }

            // The delay is set relative to each threshold: fix 200 puts main at -180 or off at
            // -140, both 201 ticks from firing; Dragon Bone's 100 gives 101 ticks. A fix of 0 or
            // less leaves the plain reset in place.
            if (fix > 0) {
                if (weaponUse) {
                    AIUtils.setDouble(entity, "cnt_weapon_main", 20 - fix);
                } else if (weaponUse2) {
                    AIUtils.setDouble(entity, "cnt_weapon_off", 60 - fix);
                }
            }
        }
    }

}
