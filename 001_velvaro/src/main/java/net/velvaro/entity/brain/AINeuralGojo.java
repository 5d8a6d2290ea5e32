/*
 * Runs the per-tick combat logic for a Gojo-type neural entity as a SmartBrainLib behaviour. Each
 * tick it keeps Infinity and permanent effects active, checks or picks a target, and hands any
 * running skill id to a handler that steers aim and decides when to release. It also manages an
 * active domain. Every eleventh idle tick it scores the previous technique choice, records it as
 * experience in a per-target NeuralCombatEngine, and asks that engine for the next choice. Forced
 * overrides can launch a technique (domain, low-health Purple, counter-Red), and otherwise it
 * falls back to a generic attack. The behaviour and external procedures share state only through
 * persistent-data keys such as "skill", "cnt1", "cnt6", "PRESS_Z" and the "JNC_" flags.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.Comparator;
import java.util.List;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.domain.AIDomainLogicProcedure;
import net.velvaro.ai.domain.LogicConfilmDomainProcedure;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralGojoTechniqueAction;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Behaviour with no timeout, no memory requirements and no stop condition. Once started, it ticks
 * until the brain itself stops it. The instance fields carry one pending learning step from one
 * decision to the next.
 */
public class AINeuralGojo<E extends NeuralGojoSatoruEntity> extends ExtendedBehaviour<E> {

    /**
     * One observer per behaviour instance. It is reset on each target switch, and updateTendencies
     * must run before observeState so the observed vector reflects this tick's tendencies.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();
    /**
     * State vector of the last decision. Null means no experience is pending. It is cleared on a
     * target switch so a reward against a new target is never paired with a state seen against the
     * old one.
     */
    private float[] previousTechState = null;
    /**
     * Action index, log probability and state value returned by the last prediction. They are
     * passed back unchanged to recordExperience at the following decision.
     */
    private int currentTechActionIndex = 0;
    private float currentTechLogProb = 0;
    private float currentTechStateValue = 0;
    /**
     * Skill id actually started by the last decision, or 0 when it only triggered a generic
     * attack. The reward compares it with the chosen action, because the executed skill can differ
     * from the policy's pick.
     */
    private double lastTriggeredSkill = 0;

    public AINeuralGojo() {
        // Disables SmartBrainLib's run-time limit, so the behaviour is never stopped for running
        // too long.
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // An empty requirement list means the brain starts this behaviour regardless of memory
        // contents. The target is read directly through BrainUtils instead.
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Always true, so nothing in this class ends the behaviour.
        return true;
    }

    @Override
    protected void tick(E entity) {
        // The whole tick is skipped when m_6084_ is false, so no counters advance and no effects
        // are applied.
        if (!entity.m_6084_()) return;
        LevelAccessor world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // The "infinity" flag is forced on before the procedure runs, so the procedure always sees
        // Infinity enabled for this entity.
        entity.getPersistentData().m_128379_("infinity", true);
        WhenPlayerActiveTickInfinityProcedure.execute(entity);

        LivingEntity target_entity = BrainUtils.getTargetOfEntity(entity);

        // An invalid target is removed from brain memory (f_26372_) and from m_6710_ alike. Every
        // later step then treats this tick as targetless.
        if (target_entity != null && !BaseNeuralEntity.isValidCombatTarget(entity, target_entity)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            target_entity = null;
        }

        // While Infinity is disabled, look for the nearest Sukuna Fushiguro to engage
        if (entity.getPersistentData().m_128471_("GojoNoUseInfinity")) {
            // Phases of the no-Infinity state, by the persistent "cnt_target" counter. Above 50
            // the flag is cleared. From 4 to 50 the f_19597_ effect (20 ticks, amplifier 9) is
            // applied each tick. At 3 or below, a nearest Sukuna Fushiguro is searched for when
            // there is no target. For example, a cnt_target of 10 applies the effect and skips the
            // search.
            if (entity.getPersistentData().m_128459_("cnt_target") > 50) {
                entity.getPersistentData().m_128379_("GojoNoUseInfinity", false);
            } else if (entity.getPersistentData().m_128459_("cnt_target") > 3) {
                // Effects are only added when m_5776_ is false. The same guard protects every
                // effect change in this class.
                if (!entity.m_9236_().m_5776_()) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 9, false, false));
                }
            } else {
                if (target_entity == null) {
                    // The same box query runs twice: first to test for emptiness, then to sort the
                    // matches by m_20275_ from this entity's position and take the closest.
                    if (!world.m_6443_(SukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), e -> true).isEmpty()) {
                        Entity nearestSukuna = world.m_6443_(SukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), e -> true)
                                .stream().sorted(Comparator.comparingDouble(e -> e.m_20275_(x, y, z))).findFirst().orElse(null);
                        // The pattern match also rejects the null from orElse, so the target only
                        // changes when an entity was actually found.
                        if (nearestSukuna instanceof LivingEntity livingSukuna) {
                            target_entity = livingSukuna;
                            entity.m_6710_(livingSukuna);
                            BrainUtils.setTargetOfEntity(entity, livingSukuna);
                        }
                    }
                }
            }
        }

        // A target that differs from m_5448_ counts as a switch. The observer is reset and the
        // pending experience is dropped, so the next decision records nothing and only starts a
        // fresh state.
        if (target_entity != null && entity.m_5448_() != target_entity) {
            entity.m_6710_(target_entity);
            stateObserver.reset(target_entity);
            previousTechState = null;
            lastTriggeredSkill = 0;
        }

        // adult is fixed to true, so the strength amplifier below is always 29 and the domain
        // checks never fail on adult.
        boolean adult = true;
        // Used later for the outfit swap and for making an idle Sukuna-kind mob target this
        // entity.
        boolean target_sukuna = (target_entity instanceof SukunaFushiguroEntity) ||
                (target_entity instanceof SukunaEntity) ||
                (target_entity instanceof NeuralSukunaEntity) ||
                (target_entity instanceof NeuralSukunaFushiguroEntity);

        // Each permanent effect is added only when missing. With Integer.MAX_VALUE duration, this
        // re-adds an effect only after something removes it.
        if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, adult ? 29 : 20, false, false));
        }
        if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
        }
        if (!entity.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get()) && !entity.m_9236_().m_5776_()) {
            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIX_EYES.get(), Integer.MAX_VALUE, 4, false, false));
        }

        // While DATA_ghost is set, the f_19613_ effect is refreshed each tick for 60 ticks. If
        // UNSTABLE is also present on the server, the entity runs "kill @s" from a command source
        // built on itself with permission level 4.
        if (entity.m_20088_().m_135370_(NeuralGojoSatoruEntity.DATA_ghost)) {
            if (!entity.m_9236_().m_5776_()) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, false, false));
            }
            if (entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()) && !entity.m_9236_().m_5776_() && entity.m_20194_() != null) {
                entity.m_20194_().m_129892_().m_230957_(
                        new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
                                entity.m_9236_() instanceof ServerLevel ? (ServerLevel) entity.m_9236_() : null, 4,
                                entity.m_7755_().getString(), entity.m_5446_(), entity.m_9236_().m_7654_(), entity),
                        "kill @s");
            }
        }

        // The domain handler runs every tick while DOMAIN_EXPANSION is active. It runs before the
        // skill handlers and whether or not a target exists.
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            handleActiveDomain(entity, target_entity);
        }

        // Exact double comparison works because "skill" is written from Math.round values. Only
        // ids 204, 206, 207, 208 and 215 have handlers. Any other id, 220 included, gets no
        // per-tick steering here.
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        if (currentSkill == 204.0) {
            handleActiveRotateKick(entity, target_entity);
        } else if (currentSkill == 206.0) {
            handleActiveBlue(entity, target_entity);
        } else if (currentSkill == 207.0) {
            handleActiveRed(entity, target_entity);
        } else if (currentSkill == 208.0) {
            handleActiveBluePunch(entity, target_entity);
        } else if (currentSkill == 215.0) {
            handleActiveHollowPurple(entity, target_entity);
        }

        // With no usable target, the decision counter and both health flags are reset and
        // "cnt_rest" counts idle ticks. When it passes 120, that is on the 121st idle tick, it
        // returns to 0 and ResetCounterProcedure runs. The early return skips all technique
        // selection.
        if (target_entity == null || !target_entity.m_6084_()) {
            entity.getPersistentData().m_128347_("cnt_x", 0.0D);
            entity.getPersistentData().m_128379_("flag1", false);
            entity.getPersistentData().m_128379_("flag2", false);
            entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1);
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120) {
                entity.getPersistentData().m_128347_("cnt_rest", 0.0D);
                ResetCounterProcedure.execute(entity);
            }
            return;
        }

        // After "cnt_target" passes 150, a Sukuna-kind Mob target with no target of its own is
        // made to target this entity.
        if (entity.getPersistentData().m_128459_("cnt_target") > 150) {
            if (target_sukuna && target_entity instanceof Mob mobTarget && mobTarget.m_5448_() == null) {
                mobTarget.m_6710_(entity);
            }
        }

        // The Math.max floor avoids dividing by zero when m_21233_ is below 1. The flags re-arm as
        // health recovers. For example, 40 of 100 gives 0.4, which clears flag1 (0.3 line) but
        // keeps flag2 (0.5 line).
        float healthRatio = entity.m_21223_() / Math.max(1f, entity.m_21233_());
        if (healthRatio >= 0.3f) entity.getPersistentData().m_128379_("flag1", false);
        if (healthRatio >= 0.5f) entity.getPersistentData().m_128379_("flag2", false);

        boolean domain = LogicConfilmDomainProcedure.execute(world, x, y, z, entity) && adult;

        // Mahoraga adaptation thresholds. "domain2" or "skill3705" at 100 or more disables domain
        // use. "skill205" at 500 marks high adaptation and at 1000 full adaptation. For example,
        // 700 is high but not full, so Blue, Red and Blue Punch are only attempted 30% of the
        // time.
        boolean vsMahoraga = (target_entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) || (target_entity instanceof NeuralMahoragaEntity);
        boolean mahoAdaptedDomain = false;
        boolean mahoFullyAdaptedLimitless = false;
        boolean mahoHighlyAdaptedLimitless = false;

        if (vsMahoraga) {
            mahoAdaptedDomain = MahoragaAdaptationTracker.getAdaptationValue(target_entity, "domain2") >= 100 ||
                    MahoragaAdaptationTracker.getAdaptationValue(target_entity, "skill3705") >= 100;
            double limitAdapt = MahoragaAdaptationTracker.getAdaptationValue(target_entity, "skill205");
            mahoFullyAdaptedLimitless = limitAdapt >= 1000;
            mahoHighlyAdaptedLimitless = limitAdapt >= 500;
        }

        if (mahoAdaptedDomain) {
            domain = false;
        }

        // Technique selection runs every 10 ticks while no skill is active
        entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
        // "cnt_x" rises by one every tick, so from 0 the test first passes on the eleventh tick.
        // While a skill is active the counter keeps growing, and the decision fires on the first
        // tick "skill" returns to 0.
        if (entity.getPersistentData().m_128459_("cnt_x") > 10 && entity.getPersistentData().m_128459_("skill") == 0) {
            entity.getPersistentData().m_128347_("cnt_x", 0.0D);

            // Against a Sukuna-kind target with Infinity allowed, the decisive-battle chestplate
            // is swapped for the Toji outfit and the head slot is cleared. Once the chest changes,
            // the check no longer matches, so this happens once.
            if (!entity.getPersistentData().m_128471_("GojoNoUseInfinity")) {
                if (target_sukuna) {
                    ItemStack chestItem = entity.m_6844_(EquipmentSlot.CHEST);
                    if (chestItem.m_41720_() == JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_CHESTPLATE.get()) {
                        entity.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                        entity.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_CHESTPLATE.get()));
                        entity.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_LEGGINGS.get()));
                    }
                }
            }

            // Counters are reset at every decision, before distance and state are read.
            ResetCounterProcedure.execute(entity);

            // 999 or more marks an unavailable distance. The chain falls back from the procedure
            // to the hitbox helper, then to m_20270_.
            double distance = GetDistanceProcedure.execute(entity);
            if (distance >= 999) distance = HitboxDistanceHelper.execute(entity, target_entity);
            if (distance >= 999) distance = entity.m_20270_(target_entity);

            entity.lookAtSecurely(target_entity);

            // Purple is forced when Infinity is disabled and the target is beyond 32 blocks. It is
            // also forced on a low-health emergency within 32 blocks while flag1 is unset, which
            // adds a 20-tick f_19612_ effect. flag1 itself is only set in the selection chain
            // below.
            boolean purple = entity.getPersistentData().m_128471_("GojoNoUseInfinity") && distance > 32;
            if (!entity.getPersistentData().m_128471_("flag1") && healthRatio < 0.3f && distance < 32) {
                if (!entity.m_9236_().m_5776_()) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 20, 0, false, false));
                }
                purple = true;
            }

            boolean red = false;
            // Counter-Red applies when no domain is planned, the target is within 24 blocks and
            // has DOMAIN_EXPANSION that this entity lacks, and that effect has 600 or fewer ticks
            // left (m_19557_). A missing instance counts as 0 and still qualifies.
            if (!domain && distance < 24 && target_entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                int targetDomainDur = target_entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) != null ? target_entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_() : 0;
                if (targetDomainDur <= 600) {
                    red = true;
                }
            }
            // flag2 is set here, so this Red fires once per drop below 50% health within 16 blocks
            // and re-arms only when health returns to at least 0.5.
            if (!entity.getPersistentData().m_128471_("flag2") && healthRatio < 0.5f && distance < 16) {
                entity.getPersistentData().m_128379_("flag2", true);
                red = true;
            }

            boolean canStart = LogicStartProcedure.execute(entity);
            boolean cooltimeCombat = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());

            stateObserver.updateTendencies(entity, target_entity);
            float[] currentState = stateObserver.observeState(entity, target_entity);
            // Brains are keyed by getBrainKey plus "_tech" and the resolved target identity, so
            // each kind of opponent trains its own policy. The action count comes from the enum
            // size.
            NeuralCombatEngine techEngine = BrainProfileManager.getBrain(entity.getBrainKey() + "_tech", TargetIdentityResolver.resolve(target_entity), NeuralGojoTechniqueAction.values().length);

            // The reward for the previous choice is computed now, against the current state, and
            // always recorded as non-terminal.
            if (previousTechState != null) {
                float reward = calculateTechniqueReward(entity, target_entity, currentTechActionIndex, distance);
                techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState, false, currentTechLogProb, currentTechStateValue);
            }

            // Sampling temperature comes from the metacognition component, so exploration varies
            // with its state.
            float temp = entity.getMetacognition().getDynamicTemperature();
            NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);
            currentTechActionIndex = result.action();
            currentTechLogProb = result.logProb();
            currentTechStateValue = result.stateValue();
            previousTechState = currentState;

            NeuralGojoTechniqueAction chosenTech = NeuralGojoTechniqueAction.fromIndex(currentTechActionIndex);
            // A technique is attempted when LogicStartProcedure allows it, when any forced
            // override is set, or when the policy picked Rotate Kick with no combat cooldown
            // within 12 blocks. Otherwise the generic attack trigger is used.
            boolean shouldExecuteTechnique = canStart || domain || purple || red || (chosenTech == NeuralGojoTechniqueAction.ROTATE_KICK && !cooltimeCombat && distance < 12);

            if (shouldExecuteTechnique) {
                // rnd is the skill offset from 200, tick is the cooldown length, and a level above
                // 0 marks a combat-cooldown skill.
                double rnd = 0, tick = 0, level = 0;

                // Priority order: domain, then low-health Purple, then forced Purple, then Red,
                // then the policy's pick. Only the first match applies.
                if (domain) {
                    rnd = 20; tick = 20;
                } else if (!entity.getPersistentData().m_128471_("flag1") && healthRatio < 0.3f && distance < 40) {
                    entity.getPersistentData().m_128379_("flag1", true);
                    rnd = 15; tick = 500;
                } else if (purple) {
                    // Choosing forced Purple also re-enables Infinity by clearing
                    // GojoNoUseInfinity.
                    entity.getPersistentData().m_128379_("GojoNoUseInfinity", false);
                    rnd = 15; tick = 500;
                } else if (red) {
                    rnd = 7; tick = 250;
                } else if (canStart || !cooltimeCombat) {
                    // The NEUTRALIZATION amplifier (m_19564_) is read, with 0 when absent. Any
                    // positive value blocks Blue, Red, Blue Punch and Purple.
                    int neutralizationAmp = entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get()) ? entity.m_21124_(JujutsucraftModMobEffects.NEUTRALIZATION.get()).m_19564_() : 0;

                    if (chosenTech == NeuralGojoTechniqueAction.ROTATE_KICK && !cooltimeCombat && distance < 12) {
                        level = 1; rnd = 4; tick = 25;
                    } else if (canStart) {
                        // The policy's technique is honoured only when canStart is true. A
                        // no-combat-cooldown pass alone reaches only Rotate Kick or the fallback
                        // below.
                        if (chosenTech == NeuralGojoTechniqueAction.LAPSE_BLUE && neutralizationAmp <= 0) {
                            // Adaptation gate: full adaptation never allows the skill, high
                            // adaptation allows it on a 30% roll, and lower values always allow
                            // it.
                            if (!mahoFullyAdaptedLimitless && (!mahoHighlyAdaptedLimitless || Math.random() < 0.3)) {
                                rnd = 6; tick = 100;
                            }
                        } else if (chosenTech == NeuralGojoTechniqueAction.REVERSAL_RED && neutralizationAmp <= 0 && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) && distance <= 32) {
                            if (!mahoFullyAdaptedLimitless && (!mahoHighlyAdaptedLimitless || Math.random() < 0.3)) {
                                rnd = 7; tick = 250;
                            }
                        } else if (chosenTech == NeuralGojoTechniqueAction.LAPSE_BLUE_PUNCH && neutralizationAmp <= 0) {
                            if (!mahoFullyAdaptedLimitless && (!mahoHighlyAdaptedLimitless || Math.random() < 0.3)) {
                                rnd = 8; tick = 100;
                            }
                        } else if (chosenTech == NeuralGojoTechniqueAction.HOLLOW_PURPLE && neutralizationAmp <= 0 && !entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                            // Purple has no adaptation gate. Its reward even grows with Limitless
                            // adaptation.
                            rnd = 15; tick = 500;
                        } else if (chosenTech == NeuralGojoTechniqueAction.UNLIMITED_VOID && adult && !AIDomainLogicProcedure.execute(world, x, y, z, entity) && (!target_entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()) || LogicConfilmDomainProcedure.execute(world, x, y, z, entity)) && !mahoAdaptedDomain) {
                            rnd = 20; tick = 20;
                        }
                    }
                }

                // When nothing was selected, a 50% roll within 12 blocks without combat cooldown
                // still starts Rotate Kick.
                if (rnd == 0 && !cooltimeCombat && distance < 12 && Math.random() < 0.5) {
                    level = 1; rnd = 4; tick = 25;
                }

                if (rnd > 0) {
                    // Skill ids are offset from 200
                    double skillId = Math.round(200 + rnd);
                    entity.getPersistentData().m_128347_("skill", skillId);
                    entity.getPersistentData().m_128347_("COOLDOWN_TICKS", tick);
                    // These counters are zeroed so handlers see a fresh cast starting from cnt1 0.
                    // Other counters are left untouched.
                    entity.getPersistentData().m_128347_("cnt1", 0.0D);
                    entity.getPersistentData().m_128347_("cnt2", 0.0D);
                    entity.getPersistentData().m_128347_("cnt4", 0.0D);
                    entity.getPersistentData().m_128347_("cnt5", 0.0D);
                    entity.getPersistentData().m_128347_("cnt6", 0.0D);
                    entity.getPersistentData().m_128347_("cnt9", 0.0D);

                    // The hit flag is cleared and the target's current health is snapshotted, so
                    // the next reward measures damage from this cast only.
                    entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                    entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target_entity.m_21223_());

                    lastTriggeredSkill = skillId;

                    // Ids 206, 207, 208 and 215 are charged skills. PRESS_Z is held until a
                    // handler decides to release it. Id 220 instead sets "select" to 2.
                    if (skillId == 206.0 || skillId == 207.0 || skillId == 208.0 || skillId == 215.0) {
                        entity.getPersistentData().m_128379_("PRESS_Z", true);
                    } else if (skillId == 220.0) {
                        entity.getPersistentData().m_128347_("select", 2);
                    }

                    // Rotate Kick paths (level 1) use COOLDOWN_TIME_COMBAT, which also blocks
                    // Rotate Kick at later decisions until it expires. Every other skill uses
                    // COOLDOWN_TIME.
                    if (!entity.m_9236_().m_5776_()) {
                        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
                        if (level > 0) {
                            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), (int) tick, 0, false, false));
                        } else {
                            entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) tick, 0, false, false));
                        }
                    }

                    // Only the domain skill (rnd 20) clears the head slot.
                    if (rnd == 20) {
                        entity.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                    }

                    String skillName = switch ((int) skillId) {
                        case 204 -> "ROTATE_KICK";
                        case 206 -> "LAPSE_BLUE";
                        case 207 -> "REVERSAL_RED";
                        case 208 -> "LAPSE_BLUE_PUNCH";
                        case 215 -> "HOLLOW_PURPLE";
                        case 220 -> "UNLIMITED_VOID";
                        // Any id without a name falls back to a numbered label, so logging never
                        // fails on an unlisted skill.
                        default -> "LIMITLESS_" + (int) skillId;
                    };
                    NeuralAILogger.logAttack(entity, skillName, (int) skillId, skillId, distance, (int) tick, false);
                } else {
                    // lastTriggeredSkill is set to 0 so the next reward treats this decision as
                    // having started no technique.
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                    lastTriggeredSkill = 0;
                }
            } else {
                entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                lastTriggeredSkill = 0;
            }
        }
    }

    /**
     * Scores the previous decision. NONE earns 0.2 when nothing fired. Any other action earns -0.5
     * when nothing fired. When the executed skill id differs from the chosen action, no branch
     * matches and the reward is 0. Otherwise a hit (the hit flag or over 1% of max health lost
     * since the snapshot) earns a base plus a scaled damage ratio, and a miss earns a penalty.
     */
    private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance) {
        float reward = 0.0f;
        NeuralGojoTechniqueAction action = NeuralGojoTechniqueAction.fromIndex(actionIndex);

        if (action == NeuralGojoTechniqueAction.NONE) {
            return (lastTriggeredSkill == 0) ? 0.2f : 0.0f;
        }

        if (lastTriggeredSkill == 0) return -0.5f;

        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A missing target, or one with m_6084_ false, counts as 0 health, so a kill registers as
        // losing all remaining snapshot health.
        float currentHp = (target != null && target.m_6084_()) ? target.m_21223_() : 0.0f;
        float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
        // Without a target the ratio divides by 100. For example, a snapshot of 80 gives a ratio
        // of 0.8.
        float targetMaxHp = target != null ? Math.max(1.0f, target.m_21233_()) : 100.0f;
        float damageRatio = targetHpLoss / targetMaxHp;

        boolean vsMahoraga = (target instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) || (target instanceof NeuralMahoragaEntity);
        float limitlessAdaptation = 0.0f;
        boolean domainAdapted = false;

        if (vsMahoraga) {
            // Adaptation is scaled to 0..1. A "skill205" of 600 gives 0.6.
            limitlessAdaptation = (float) Math.min(1.0, MahoragaAdaptationTracker.getAdaptationValue(target, "skill205") / 1000.0);
            domainAdapted = MahoragaAdaptationTracker.getAdaptationValue(target, "domain2") >= 100 || MahoragaAdaptationTracker.getAdaptationValue(target, "skill3705") >= 100;
        }

        if (action == NeuralGojoTechniqueAction.ROTATE_KICK && lastTriggeredSkill == 204.0) {
            if (hitConfirmed || damageRatio > 0.01f) reward += 3.5f + (damageRatio * 15.0f);
            else reward -= 1.5f;
        }
        else if (action == NeuralGojoTechniqueAction.LAPSE_BLUE && lastTriggeredSkill == 206.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                // Worked case: the target drops from 80 to 60 of 100, a ratio of 0.2, so the
                // reward is 4 + 3 = 7. Against Mahoraga at adaptation 0.6, 6 is subtracted,
                // leaving 1.
                reward += 4.0f + (damageRatio * 15.0f);
                if (vsMahoraga) reward -= (limitlessAdaptation * 10.0f);
            } else reward -= 1.5f;
        }
        else if (action == NeuralGojoTechniqueAction.REVERSAL_RED && lastTriggeredSkill == 207.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 4.5f + (damageRatio * 18.0f);
                if (vsMahoraga) reward -= (limitlessAdaptation * 10.0f);
            } else reward -= 2.0f;
        }
        else if (action == NeuralGojoTechniqueAction.LAPSE_BLUE_PUNCH && lastTriggeredSkill == 208.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 5.0f + (damageRatio * 20.0f);
                if (vsMahoraga) reward -= (limitlessAdaptation * 10.0f);
            } else reward -= 2.0f;
        }
        else if (action == NeuralGojoTechniqueAction.HOLLOW_PURPLE && lastTriggeredSkill == 215.0) {
            if (hitConfirmed || damageRatio > 0.01f) {
                reward += 7.0f + (damageRatio * 25.0f);
                if (vsMahoraga) reward += (limitlessAdaptation * 15.0f);
            } else reward -= 3.0f;
        }
        else if (action == NeuralGojoTechniqueAction.UNLIMITED_VOID && lastTriggeredSkill == 220.0) {
            // Void counts as landed when the target has BRAIN_DAMAGE or "skill" -999, or while
            // this entity holds DOMAIN_EXPANSION. Domain adaptation turns the +5 into -10.
            boolean targetStunnedByVoid = target != null && (target.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()) || target.getPersistentData().m_128459_("skill") == -999);
            if (targetStunnedByVoid || entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                reward += 5.0f;
                if (domainAdapted) reward -= 15.0f;
            } else {
                reward -= 4.0f;
            }
        }

        // The hit flag is consumed here so a later decision cannot reuse the same hit.
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
        return reward;
    }

    /**
     * The domain log is written only when m_46467_ is a multiple of 40. The distance from the
     * domain center is measured on x and z only, ignoring height.
     */
    private void handleActiveDomain(E entity, LivingEntity target) {
        double domainRadius = CombatStateObserver.getDomainRadius(entity);
        Vec3 domainCenter = CombatStateObserver.getDomainCenter(entity);

        if (entity.m_9236_().m_46467_() % 40 == 0) {
            NeuralAILogger.logDomain(entity, "ACTIVE_SURE_HIT", 0.0, domainRadius);
        }

        if (target != null && target.m_6084_()) {
            entity.lookAtSecurely(target);
            double distToCenter = Math.sqrt(Math.pow(target.m_20185_() - domainCenter.f_82479_, 2) + Math.pow(target.m_20189_() - domainCenter.f_82481_, 2));
            boolean targetBrainOverload = target.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()) ||
                    target.m_21023_(MobEffects.f_19597_) ||
                    target.m_21023_(JujutsucraftModMobEffects.STUN.get()) ||
                    target.getPersistentData().m_128459_("skill") == -999;

            // Inside the radius, a disabled target (BRAIN_DAMAGE, f_19597_, STUN or "skill" -999)
            // is attacked within 24 blocks. Any other target is attacked within 20. Both cases
            // require that no skill is running.
            if (distToCenter <= domainRadius) {
                double distToTarget = entity.m_20270_(target);

                if (targetBrainOverload && distToTarget <= 24.0 && entity.getPersistentData().m_128459_("skill") == 0) {
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                    if (entity.m_9236_().m_46467_() % 20 == 0) {
                        NeuralAILogger.logReaction(entity, "UNLIMITED_VOID_PUNISH", String.format("Executing attack chain on paralyzed victim [%s | Dist: %.1fm]", target.m_7755_().getString(), distToTarget));
                    }
                } else if (distToTarget <= 20.0 && entity.getPersistentData().m_128459_("skill") == 0) {
                    entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                }
            }
        }
    }

    /**
     * Keeps the entity facing the target while the kick runs. It logs only on the first ticks,
     * when cnt1 is at most 1.
     */
    private void handleActiveRotateKick(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999) distance = entity.m_20270_(target);
        entity.lookAtSecurely(target);
        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        if (cnt1 <= 1) {
            NeuralAILogger.logReaction(entity, "ROTATE_KICK_START", String.format("Executing Cursed Technique Rotate Kick (Dist: %.1fm)", distance));
        }
    }

    private void handleActiveBlue(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999) distance = entity.m_20270_(target);

        // Aims at a quarter of the target's height plus five times its velocity. The point is
        // raised 1.5 blocks when an attacking target is within 6 blocks and m_6144_ is false, then
        // clamped to arena bounds.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.25, 0.0);
        Vec3 targetVel = target.m_20184_();
        Vec3 predictedAimPos = targetCenter.m_82549_(targetVel.m_82490_(5.0));
        boolean targetAttacking = target.getPersistentData().m_128459_("Damage") > 0 || target.getPersistentData().m_128459_("skill") != 0 || target.f_20911_;
        if (targetAttacking && distance < 6.0 && !entity.m_6144_()) {
            predictedAimPos = predictedAimPos.m_82520_(0.0, 1.5, 0.0);
        }
        predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        if (cnt1 <= 1) {
            // The released flag is cleared at the start of every cast so each Blue is evaluated
            // afresh.
            entity.getPersistentData().m_128379_("JNC_BlueReleased", false);
        }

        if (pressingZ && !entity.getPersistentData().m_128471_("JNC_BlueReleased")) {
            // Approach means the target's m_82556_ velocity value exceeds 0.15 within 12 blocks.
            // Most release reasons also need at least one chant ("cnt6").
            boolean targetApproaching = targetVel.m_82556_() > 0.15 && distance < 12.0;
            boolean closeQuarters = distance < 8.0;
            boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
            boolean hasMinimumChant = cnt6 >= 1;
            boolean maxChants = cnt6 >= 3;

            if (entity.m_9236_().m_46467_() % 10 == 0) {
                NeuralAILogger.logBlue(entity, "CHANTING", (int) cnt6, distance, false);
            }

            boolean triggerRelease = false;
            String reason = "";

            // Release checks run in priority order: max chants (3), a lethal skill from the
            // target, melee pressure within 8 blocks, an approaching target, then OVERDRIVE
            // stance. Only the first reason is logged.
            if (maxChants) {
                triggerRelease = true;
                reason = "MAX_CHANTS_REACHED";
            } else if (targetLethal) {
                triggerRelease = true;
                reason = "LETHAL_INTERRUPT";
            } else if (closeQuarters && targetAttacking) {
                triggerRelease = true;
                reason = "MELEE_PRESSURE_CANCEL";
            } else if (targetApproaching && hasMinimumChant) {
                triggerRelease = true;
                reason = "DEFENSIVE_ORBIT_DEPLOYMENT";
            } else if (stance == CognitiveStance.OVERDRIVE && hasMinimumChant) {
                triggerRelease = true;
                reason = "OVERDRIVE_EXECUTION";
            }

            if (triggerRelease) {
                entity.getPersistentData().m_128379_("PRESS_Z", false);
                // Setting JNC_BlueReleased stops further checks. The else-branch then keeps
                // PRESS_Z cleared for the rest of the cast.
                entity.getPersistentData().m_128379_("JNC_BlueReleased", true);
                NeuralAILogger.logReaction(entity, "BLUE_RELEASE", String.format("Unleashed Cursed Technique Lapse: Blue! [Chants: %.0f, Dist: %.1fm, Reason: %s]", cnt6, distance, reason));
            }
        } else if (entity.getPersistentData().m_128471_("JNC_BlueReleased")) {
            entity.getPersistentData().m_128379_("PRESS_Z", false);
        }

        // Crouching on the first tick selects the orbiting variant
        if (cnt1 == 1) {
            // The orbit variant needs a chant and either a target within 10 blocks or the
            // EVASIVE_RESET stance. After the first tick, m_20260_ is switched back off.
            boolean defensiveOrbit = (distance < 10.0 || stance == CognitiveStance.EVASIVE_RESET) && cnt6 >= 1;
            if (defensiveOrbit) {
                entity.m_20260_(true);
                NeuralAILogger.logBlue(entity, "SPAWN_ORBITING_CIRCLE", (int) cnt6, distance, true);
            } else {
                entity.m_20260_(false);
                NeuralAILogger.logBlue(entity, "SPAWN_STATIONARY_SINGULARITY", (int) cnt6, distance, false);
            }
        } else if (cnt1 > 1 && entity.m_6144_()) {
            entity.m_20260_(false);
        }
    }

    private void handleActiveRed(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999) distance = entity.m_20270_(target);

        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 targetVel = target.m_20184_();
        // Lead grows with distance and caps at 1. At 20 blocks the factor is 0.7, so the aim leads
        // by seven times the velocity.
        double leadFactor = Math.min(1.0, distance * 0.035);
        Vec3 predictedAimPos = targetCenter.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
        predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        // For the first 20 ticks of the cast, the handler only aims and keeps the release flag
        // clear.
        if (cnt1 < 20) {
            entity.getPersistentData().m_128379_("JNC_RedReleased", false);
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);
            return;
        }

        if (pressingZ && !entity.getPersistentData().m_128471_("JNC_RedReleased")) {
            // A target within 5.5 blocks releases at once, whatever the chant count. The reason
            // only records whether max chants were reached.
            boolean pointBlank = distance <= 5.5;
            boolean maxChants = cnt6 >= 3;
            boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
            boolean takingDamage = entity.getPersistentData().m_128459_("Damage") > 0;
            boolean targetStalling = targetVel.m_82556_() < 0.05 && distance > 12.0;

            if (entity.m_9236_().m_46467_() % 10 == 0) {
                // Chanting logs use cnt6 directly, so 2 chants give 40 × 1.2 = 48.
                double baseDamage = 40.0 * (1.0 + cnt6 * 0.1);
                NeuralAILogger.logRed(entity, "CHANTING_BAIT_MODE", (int) cnt6, baseDamage, distance);
            }

            boolean triggerRelease = false;
            String reason = "";

            if (pointBlank) {
                triggerRelease = true;
                reason = maxChants ? "MAX_CHANT_SHOTGUN_BURST" : "EARLY_SHOTGUN_BURST";
            } else if (targetLethal) {
                triggerRelease = true;
                reason = "LETHAL_INTERRUPT";
            } else if (maxChants && (takingDamage || targetStalling || (entity.m_9236_().m_46467_() % 20 == 0 && Math.random() < 0.15))) {
                triggerRelease = true;
                reason = "MAX_CHANTS_RANGED_FIRE";
            } else if (stance == CognitiveStance.OVERDRIVE && maxChants) {
                triggerRelease = true;
                reason = "OVERDRIVE_EXECUTION";
            }

            if (triggerRelease) {
                entity.getPersistentData().m_128379_("PRESS_Z", false);
                entity.getPersistentData().m_128379_("JNC_RedReleased", true);
                // The release log floors cnt6 at 5, so a discharge reports at least 40 × 1.5 = 60.
                double baseDamage = 40.0 * (1.0 + Math.max(cnt6, 5.0) * 0.1);
                NeuralAILogger.logReaction(entity, "RED_RELEASE", String.format("Discharged Cursed Technique Reversal: Red! [Chants: %.0f, Base Dmg: %.1f, Dist: %.1fm, Reason: %s]", cnt6, baseDamage, distance, reason));
                NeuralAILogger.logRed(entity, "DISCHARGE", (int) cnt6, baseDamage, distance);
            }
        } else if (entity.getPersistentData().m_128471_("JNC_RedReleased")) {
            entity.getPersistentData().m_128379_("PRESS_Z", false);
        }
    }

    private void handleActiveBluePunch(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999) distance = entity.m_20270_(target);

        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 targetVel = target.m_20184_();
        double leadFactor = Math.min(1.0, distance * 0.035);
        Vec3 predictedAimPos = targetCenter.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
        predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt5 = entity.getPersistentData().m_128459_("cnt5");
        boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        // At the start of each cast, the released flag is cleared and the pull start is logged.
        if (cnt1 <= 1) {
            entity.getPersistentData().m_128379_("JNC_BluePunchReleased", false);
            NeuralAILogger.logBluePunch(entity, "VACUUM_STREAM_START", distance, "NONE");
        }

        // Release is possible only from cnt1 13 onward. It triggers when the target is pulled
        // within 5.5 blocks, when "cnt5" reaches 4.5, or in OVERDRIVE within 7 blocks.
        if (cnt1 >= 13 && pressingZ && !entity.getPersistentData().m_128471_("JNC_BluePunchReleased")) {
            boolean targetPulledIn = distance <= 5.5;
            boolean channelTimeout = cnt5 >= 4.5;

            if (entity.m_9236_().m_46467_() % 8 == 0) {
                NeuralAILogger.logBluePunch(entity, "PULLING", distance, "HOLDING");
            }

            if (targetPulledIn || channelTimeout || (stance == CognitiveStance.OVERDRIVE && distance <= 7.0)) {
                entity.getPersistentData().m_128379_("PRESS_Z", false);
                entity.getPersistentData().m_128379_("JNC_BluePunchReleased", true);

                // Crouching selects the dive slam finisher
                boolean targetAirborne = !target.m_20096_() && (target.m_20186_() - entity.m_20186_() > 1.0);
                if (targetAirborne || Math.random() < 0.40) {
                    entity.m_20260_(true);
                    NeuralAILogger.logBluePunch(entity, "FINISHER_DIVE_SLAM", distance, "SKILL_1606");
                } else {
                    entity.m_20260_(false);
                    NeuralAILogger.logBluePunch(entity, "FINISHER_HEAVY_PUNCH", distance, "SKILL_101");
                }
                NeuralAILogger.logReaction(entity, "BLUE_PUNCH_RELEASE", String.format("Triggered Blue Punch finisher on pulled target! [Dist: %.1fm, Timeout: %b, DiveSlam: %b]", distance, channelTimeout, entity.m_6144_()));
            }
        } else if (entity.getPersistentData().m_128471_("JNC_BluePunchReleased")) {
            entity.getPersistentData().m_128379_("PRESS_Z", false);
        } else if (cnt1 > 16 && entity.m_6144_()) {
            entity.m_20260_(false);
        }
    }

    private void handleActiveHollowPurple(E entity, LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        double distance = HitboxDistanceHelper.execute(entity, target);
        if (distance >= 999) distance = entity.m_20270_(target);

        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 targetVel = target.m_20184_();
        // Purple's lead is smaller and capped at 0.8. At 30 blocks the factor is 0.6, a lead of
        // six times the velocity.
        double leadFactor = Math.min(0.8, distance * 0.020);
        Vec3 predictedAimPos = targetPos.m_82549_(targetVel.m_82490_(leadFactor * 10.0));
        predictedAimPos = NeuralMovementStrategy.clampToArenaBounds(predictedAimPos);
        entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        double cnt2 = entity.getPersistentData().m_128459_("cnt2");
        boolean pressingZ = entity.getPersistentData().m_128471_("PRESS_Z");
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();
        float healthRatio = entity.m_21223_() / Math.max(1f, entity.m_21233_());

        // Before cnt1 19 the handler only aims.
        if (cnt1 < 19) {
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);
            return;
        }

        if (pressingZ) {
            boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);
            boolean criticalDanger = healthRatio < 0.20f && target.getPersistentData().m_128459_("Damage") > 0;
            boolean maxChants = cnt6 >= 5;
            boolean sufficientChants = cnt6 >= 3;
            // lowHpNukeReady needs cnt1 of at least 20, so it cannot fire on tick 19 even below
            // 40% health.
            boolean lowHpNukeReady = healthRatio < 0.40f && cnt1 >= 20;

            if (entity.m_9236_().m_46467_() % 10 == 0) {
                // Math.max(80, 55) is always 80, so the logged base is 80 × (1 + cnt6 × 0.1).
                double baseDamage = Math.max(80.0, 55.0) * (1.0 + cnt6 * 0.1);
                NeuralAILogger.logPurple(entity, "CHANTING", (int) cnt6, baseDamage, distance, healthRatio < 0.40f || maxChants);
            }

            boolean triggerRelease = false;
            // Release order: 5 chants, low-health readiness, a lethal skill from the target,
            // critical danger (below 20% with the target dealing "Damage"), then OVERDRIVE with 3
            // chants within 12 blocks.
            if (maxChants) triggerRelease = true;
            else if (lowHpNukeReady) triggerRelease = true;
            else if (targetLethal) triggerRelease = true;
            else if (criticalDanger) triggerRelease = true;
            else if (sufficientChants && distance < 12.0 && stance == CognitiveStance.OVERDRIVE) triggerRelease = true;

            if (triggerRelease) {
                entity.getPersistentData().m_128379_("PRESS_Z", false);
                // The local copy is cleared too, so the mode selection below runs in this same
                // tick.
                pressingZ = false;
            }
        }

        // cnt2 marks the release mode: 1 = directional beam, 2 = crouched nuke
        if (!pressingZ && cnt2 == 0.0) {
            // Because "cnt2" is set right away, the mode is picked once per cast. For example, 3
            // chants at 60% health give mode 1, a multiplier of 1.3 and a point-blank value of
            // 104.
            boolean triggerNuke = healthRatio < 0.40f || cnt6 >= 5;
            if (triggerNuke) {
                entity.getPersistentData().m_128347_("cnt2", 2.0);
                entity.m_20260_(true);
            } else {
                entity.getPersistentData().m_128347_("cnt2", 1.0);
                entity.m_20260_(false);
            }
            double powerMultiplier = 1.0 + cnt6 * 0.1;
            double maxPointBlankDmg = 80.0 * powerMultiplier;
            String reason = healthRatio < 0.40f ? "LOW_HP_NUKE" : (cnt6 >= 5 ? "MAX_CHANTS_REACHED" : "EARLY_INTERRUPT");
            NeuralAILogger.logReaction(entity, "PURPLE_RELEASE", String.format("Unleashed Secret Art: Hollow Purple! [Chants: %.0f, Mult: %.1fx, PointBlankDmg: %.1f, Dist: %.1fm, 200%% Nuke: %b, Reason: %s]", cnt6, powerMultiplier, maxPointBlankDmg, distance, triggerNuke, reason));
            NeuralAILogger.logPurple(entity, triggerNuke ? "UNLIMITED_PURPLE_NUKE" : "DIRECTIONAL_BEAM", (int) cnt6, maxPointBlankDmg, distance, triggerNuke);
        }

        // Aim is held on the predicted point from cnt1 20 through 28.
        if (cnt1 >= 20 && cnt1 <= 28) {
            entity.m_7618_(EntityAnchorArgument.Anchor.EYES, predictedAimPos);
        }

        // After cnt1 28, any m_20260_ crouch used for the nuke is turned off.
        if (cnt1 > 28 && entity.m_6144_()) {
            entity.m_20260_(false);
        }
    }
}
