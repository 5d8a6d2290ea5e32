/*
 * Decides on each call whether a neural mob with a live target casts the boogie woogie skill,
 * using a counter kept in persistent data under cnt_boogie_woogie. It fires at once on a reactive
 * cue, taken from the target or from nearby projectiles and damaging skills, and otherwise after
 * the counter passes 10. A synergy version runs first and, if it fires, takes the place of the
 * solo one.
 */
package net.velvaro.entity.brain;

import java.util.List;

import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartPassiveProcedure;
import net.mcreator.jujutsucraft.procedures.SkillBoogieWoogieProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.util.BrainUtils;

public class AIBoogieWoogieActiveProcedure {

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        // Only live, server-side entities that are not already mid-skill proceed, so the timer
        // does not advance during a skill.
        if (!entity.m_6084_() || entity.m_9236_().m_5776_()) return;

        double currentSkill = entity.getPersistentData().m_128459_("skill");
        if (currentSkill != 0.0) {
            return;
        }

        // The mob's own target is preferred; a brain-memory target is copied onto the mob so both
        // agree.
        LivingEntity target = null;
        if (entity instanceof Mob mob) {
            target = mob.m_5448_();
        }
        if (target == null && entity instanceof BaseNeuralEntity baseNeural) {
            target = BrainUtils.getTargetOfEntity(baseNeural);
            if (target != null && entity instanceof Mob mob) {
                mob.m_6710_(target);
            }
        }

        if (target == null || !target.m_6084_()) {
            // No live target - cancel any leftover boogie timer
            entity.getPersistentData().m_128347_("cnt_boogie_woogie", 0.0);
            return;
        }

        // These early returns leave the timer as it is.
        if (LogicStartPassiveProcedure.execute(entity) == false) return;

        if (CombatSynergyManager.tryExecuteSynergyBoogieWoogie(world, x, y, z, entity)) {
            return;
        }

        double timer = entity.getPersistentData().m_128459_("cnt_boogie_woogie");
        boolean reactiveTrigger = false;

        // A negative timer skips reactive detection and just climbs by one per call; from -30 it
        // needs 41 calls before it exceeds 10.
        if (timer >= 0) {
            if (target.getPersistentData().m_128459_("skill") != 0.0 &&
                    target.getPersistentData().m_128459_("Damage") > 0.0 &&
                    !target.getPersistentData().m_128471_("attack")) {
                reactiveTrigger = true;
            }

            if (!reactiveTrigger) {
                // The query box is a point inflated by 16, a cube 32 blocks wide around the given
                // position.
                List<Entity> nearby = world.m_6443_(Entity.class, new AABB(new Vec3(x, y, z), new Vec3(x, y, z)).m_82400_(16.0), e -> e != entity && e.m_6084_());
                for (Entity nearbyEnt : nearby) {
                    if (nearbyEnt instanceof Projectile proj) {
                        // A squared speed above 0.01 means moving faster than 0.1 blocks per tick.
                        if (proj.m_20184_().m_82556_() > 0.01) {
                            reactiveTrigger = true;
                            break;
                        }
                    }
                    if (nearbyEnt.getPersistentData().m_128459_("skill") != 0.0 && nearbyEnt.getPersistentData().m_128459_("Damage") > 0.0 && !nearbyEnt.getPersistentData().m_128471_("attack") && LogicAttackProcedure.execute(world, entity, nearbyEnt)) {
                        // A nearby damaging skill being cast against us counts as an incoming attack.
                        reactiveTrigger = true;
                        break;
                    }
                }
            }
        }

        timer += 1;
        entity.getPersistentData().m_128347_("cnt_boogie_woogie", timer);

        // Starting from 0, the eleventh call without a cue reaches 11 and fires.
        if (reactiveTrigger || timer > 10.0) {
            entity.getPersistentData().m_128347_("cnt_boogie_woogie", 0.0);
            SkillBoogieWoogieProcedure.execute(world, x, y, z, entity);
            if (entity instanceof BaseNeuralEntity baseNeural) {
                baseNeural.lookAtSecurely(target);
            }

            // A timer at or below -30 after the skill call is taken as a completed swap and
            // flagged.
            double postTimer = entity.getPersistentData().m_128459_("cnt_boogie_woogie");
            if (postTimer <= -30.0) {
                entity.getPersistentData().m_128379_("JNC_BoogieWoogieSwapped", true);
                if (entity instanceof BaseNeuralEntity baseNeural) {
                    NeuralAILogger.logReaction(baseNeural, "BOOGIE_WOOGIE_SWAP", 
                            String.format("Clapped hands to swap positions! [Target: %s, Reactive: %b]", target.m_7755_().getString(), reactiveTrigger));
                }
            }
        }
    }
}
