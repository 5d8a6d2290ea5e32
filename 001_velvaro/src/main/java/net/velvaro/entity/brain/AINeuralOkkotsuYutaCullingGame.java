/*
 * Runs a mob's combat logic each server tick as a SmartBrainLib behaviour. It keeps innate effects
 * and equipment in place, spawns a Rika companion when none is found, and, every few ticks while
 * it has a live target, picks a technique. The pick comes from a NeuralCombatEngine keyed by the
 * entity's brain key plus "_tech" and the resolved target identity, and is fed the state vector
 * from a CombatStateObserver. Rules on health, distance, cooldowns and equipment can override the
 * brain, and the outcome is written as a "skill" number and cooldown into the entity's persistent
 * data. On the next decision, the previous pick is scored by calculateTechniqueReward and recorded
 * as experience.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIActiveProcedure;
import net.mcreator.jujutsucraft.procedures.CalculateAttackProcedure;
import net.mcreator.jujutsucraft.procedures.CursedSpeechProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.LogicCooldownCombatProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueImitation1Procedure;
import net.mcreator.jujutsucraft.procedures.TechniqueRika2Procedure;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.domain.LogicConfilmDomainProcedure;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.technique.NeuralYutaTechniqueAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.entity.summon.LocateRikaProcedure;
import net.velvaro.init.JNCEntities;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * AI Behavior for Yuta Okkotsu (Culling Game).
 * Selects techniques through a neural brain and rewards them by hit confirmation.
 */
public class AINeuralOkkotsuYutaCullingGame<E extends NeuralOkkotsuYutaCullingGameEntity> extends ExtendedBehaviour<E> {

    /**
     * Observes the current target; it is reset whenever the target changes, so tendencies learned
     * against one opponent do not carry over to the next.
     */
    private final CombatStateObserver stateObserver = new CombatStateObserver();
    /**
     * State vector from the last decision. Null means no choice is waiting for a reward, which
     * holds at start and right after a target change.
     */
    private float[] previousTechState = null;
    /**
     * Action index, log-probability and value estimate from the last prediction are kept so that
     * recordExperience can receive them together with the reward at the following decision.
     */
    private int currentTechActionIndex = 0;
    private float currentTechLogProb = 0f;
    private float currentTechStateValue = 0f;
    /**
     * Skill number actually launched by the last decision, or 0 if it launched nothing.
     * calculateTechniqueReward reads it to tell a chosen technique that fired from one that was
     * overridden or never started.
     */
    private double lastTriggeredSkill = 0;

    public AINeuralOkkotsuYutaCullingGame() {
        // With no timeout and shouldKeepRunning returning true, the behaviour keeps ticking once
        // it has started.
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        // There are no memory requirements, so the behaviour can start with or without a target
        // memory; the target is read inside tick instead.
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }

    @Override
    protected void tick(E entity) {
        if (!entity.m_6084_())
            return;

        // Coordinates are captured once at the start of the tick and passed to every procedure
        // below. Rika's spawn position reads the live position again.
        LevelAccessor world = entity.m_9236_();
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        // 0. System AI Activator
        AIActiveProcedure.execute(world, x, y, z, entity);

        // 1. Innate status
        if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_())
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 20, false, false));
        // Together with the effect above, these infinite hidden effects are added only on the
        // server and only when missing, so they are not stacked every tick. The first one,
        // amplifier 20, sets the threshold in the strong-enemy test further down.
        if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_())
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));

        // 2. Target Resolution
        LivingEntity target_entity = BrainUtils.getTargetOfEntity(entity);

        // Hygiene: Clear invalid targets
        if (target_entity != null && !BaseNeuralEntity.isValidCombatTarget(entity, target_entity)) {
            // An invalid target is dropped from both the brain memory and the vanilla target, so
            // the rest of the tick sees null and takes the out-of-combat branch.
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            entity.m_6710_(null);
            target_entity = null;
        }

        // Sync Vanilla target with observer
        if (target_entity != null && entity.m_5448_() != target_entity) {
            // A new target resets the observer and discards the pending state and launched skill,
            // so no experience is recorded that spans two opponents.
            entity.m_6710_(target_entity);
            stateObserver.reset(target_entity);
            previousTechState = null;
            lastTriggeredSkill = 0;
        }

        // 3. Innate / Passive behaviors
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        // Skill 0 means no technique is running. Equipment housekeeping is done only then, so it
        // never disturbs an active skill.
        if (currentSkill == 0) {
            ItemStack mainWeapon = entity.m_21205_();
            ItemStack headArmor = entity.m_6844_(EquipmentSlot.HEAD);
            // Yuta Okkotsu Passive replace logic
            if (mainWeapon.m_41720_() == JujutsucraftModItems.LOUDSPEAKER.get()) {
                entity.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                // The local variable is updated as well, so the sword check just below sees the
                // emptied hand in this same tick.
                mainWeapon = ItemStack.f_41583_;
            }
            if (mainWeapon.m_41619_() && headArmor.m_41720_() == JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get()) {
                // The sword moves from the head slot to an empty main hand; the hand receives a
                // copy of the stack before the head slot is cleared.
                entity.m_8061_(EquipmentSlot.MAINHAND, headArmor.m_41777_());
                entity.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            }
        } else if (currentSkill == 505) {
            // While skill 505 is active, the imitation procedure is driven every tick and the mob
            // keeps facing a live target.
            TechniqueImitation1Procedure.execute(world, x, y, z, entity);
            if (target_entity != null && target_entity.m_6084_())
                entity.lookAtSecurely(target_entity);
        } else if (currentSkill >= 305 && currentSkill <= 309) {
            // Skills 305 to 309 are driven through the cursed speech procedure each tick, in the
            // same way as 505 above.
            CursedSpeechProcedure.execute(world, entity);
            if (target_entity != null && target_entity.m_6084_())
                entity.lookAtSecurely(target_entity);
        }

        // Rika is spawned only when none is located, the target is alive, and the world is a
        // ServerLevel.
        boolean hasRika = LocateRikaProcedure.execute(world, entity);
        if (!hasRika && target_entity != null && target_entity.m_6084_() && world instanceof ServerLevel serverLevel) {
            // Manifest Rika (Queen of Curses) when she is not present.
            NeuralRika2Entity rika = JNCEntities.NEURAL_RIKA.get().m_20615_(serverLevel);
            // If entity creation returns null, nothing spawns this tick, and the check repeats on
            // the next one.
            if (rika != null) {
                rika.m_6034_(entity.m_20185_() - 1.5, entity.m_20186_(), entity.m_20189_() - 1.5);
                // The owner's UUID string goes on Rika, and Rika's UUID goes on the owner, so each
                // side can find the other.
                rika.getPersistentData().m_128359_("OWNER_UUID", entity.m_20149_());

                // Share friend_num with Rika, initializing it on the entity if unset
                double friendNum = entity.getPersistentData().m_128459_("friend_num");
                // An unset friend_num reads as 0 and is replaced on the owner first, so owner and
                // Rika end up holding the same non-zero value.
                if (friendNum == 0) {
                    friendNum = 500000.0;
                    entity.getPersistentData().m_128347_("friend_num", friendNum);
                }
                rika.getPersistentData().m_128347_("friend_num", friendNum);

                entity.getPersistentData().m_128359_("RIKA_UUID", rika.m_20149_());
                serverLevel.m_7967_(rika);
                net.velvaro.logging.NeuralAILogger.logReaction(entity, "MANIFEST_RIKA", "Manifested Rika (Queen of Curses)!");
            }
        }

        // 4. Tactical Logic (Counters & Combat)
        if (target_entity != null && target_entity.m_6084_() && entity.getPersistentData().m_128459_("cnt_target") > 6) {
            // A decision requires a live target and cnt_target above 6. Inside this branch,
            // cnt_target climbs by one each tick, and cnt_rika is held at 0, so the periodic Rika
            // technique only counts up out of combat.
            entity.getPersistentData().m_128347_("cnt_rika", 0.0);
            entity.getPersistentData().m_128347_("cnt_target", entity.getPersistentData().m_128459_("cnt_target") + 1);
            entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);

            // cnt_x paces decisions. It is reset to 0 when a decision runs, so with the skill idle
            // a decision fires every 11 ticks (cnt_x 1 to 11). If a skill is still running when
            // cnt_x passes 10, the decision waits until skill returns to 0.
            if (entity.getPersistentData().m_128459_("cnt_x") > 10) {
                if (entity.getPersistentData().m_128459_("skill") == 0) {
                    entity.getPersistentData().m_128347_("cnt_x", 0.0);
                    ResetCounterProcedure.execute(entity);

                    // Inventory and Effect Utilization Logic
                    boolean logicLocateRika = LocateRikaProcedure.execute(world, entity);
                    // Copying is allowed while Rika is present, or during the entity's own domain
                    // expansion unless its "Failed" flag is set.
                    boolean canUseCopy = logicLocateRika
                            || (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                                    && !entity.getPersistentData().m_128471_("Failed"));

                    // Domain expansion is allowed if:
                    // - Health < 50%, OR
                    // - Target is Sukuna with Brain Damage AND cnt_target >= 100.
                    boolean flagDomainCond = false;
                    // Max health is floored at 1 so the ratio never divides by zero. For example,
                    // 30 of 100 health gives 0.3, which is below half and allows a domain.
                    float healthRatio = entity.m_21223_() / Math.max(1.0F, entity.m_21233_());
                    // At half health or more, a domain needs a Sukuna target with brain damage and
                    // at least 100 ticks counted in cnt_target.
                    if (healthRatio >= 0.5F) {
                        if ((target_entity instanceof net.mcreator.jujutsucraft.entity.SukunaPerfectEntity
                                || target_entity instanceof net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity)
                                && target_entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
                                && entity.getPersistentData().m_128459_("cnt_target") >= 100) {
                            flagDomainCond = true;
                        }
                    } else {
                        flagDomainCond = true;
                    }
                    // The result is stored as flag_domain ahead of the domain check; the domain
                    // branch below clears it again once a domain is launched.
                    entity.getPersistentData().m_128379_("flag_domain", flagDomainCond);

                    // Check domain flag
                    boolean domain = LogicConfilmDomainProcedure.execute(world, x, y, z, entity);

                    // Logic forced Love Cannon
                    boolean pureLoveCannon = healthRatio <= 0.2F
                            || target_entity.getPersistentData().m_128459_("skill") % 100 == 15
                                    && (target_entity.getPersistentData().m_128459_("skill") != 1815
                                            || (target_entity.getPersistentData()
                                                    .m_128459_("cnt9") >= 20
                                                    && target_entity.getPersistentData().m_128459_("cnt9") <= 25));

                    // Strength tier comparison
                    int attackerStrengthAmp = target_entity.m_21023_(MobEffects.f_19600_)
                            ? target_entity.m_21124_(MobEffects.f_19600_).m_19564_()
                            : 0;
                    // The forced-cannon test above is true at 20% health or less, or when the
                    // target's skill number modulo 100 is 15. Skill 1815 is the exception: it
                    // counts only while the target's cnt9 is between 20 and 25. For example,
                    // target skill 615 forces the cannon, but 1815 with cnt9 at 30 does not.
                    int selfStrengthAmp = entity.m_21023_(MobEffects.f_19600_)
                            ? entity.m_21124_(MobEffects.f_19600_).m_19564_()
                            : 0;
                    // The target's strength amplifier is compared with half the entity's own. With
                    // its own amplifier at 20, a target needs 10 or more; with no strength of its
                    // own, every target counts. Past 600 ticks in cnt_target, every target counts
                    // regardless.
                    boolean strongEnemy = attackerStrengthAmp >= selfStrengthAmp * 0.5
                            || entity.getPersistentData().m_128459_("cnt_target") > 600;

                    // Three distance sources are tried in order. A result of 999 or more is
                    // treated as unusable and the next source is used, ending with the plain
                    // entity-to-entity distance.
                    double distance = HitboxDistanceHelper.execute(entity, target_entity);
                    if (distance >= 999)
                        distance = net.mcreator.jujutsucraft.procedures.GetDistanceProcedure.execute(entity);
                    if (distance >= 999)
                        distance = entity.m_20270_(target_entity);

                    entity.lookAtSecurely(target_entity);
                    boolean canStart = LogicStartProcedure.execute(entity);
                    // The combat cooldown blocks the katana choice below as well as the whole
                    // sword-equipment block.
                    boolean cooltimeCombat = LogicCooldownCombatProcedure.execute(entity);

                    // ── Brain Selection ──
                    stateObserver.updateTendencies(entity, target_entity);
                    // Tendencies are updated before the state is observed, so the vector includes
                    // this tick's data.
                    float[] currentState = stateObserver.observeState(entity, target_entity);
                    // Each brain key and target identity pair gets its own engine. Its output size
                    // is the number of NeuralYutaTechniqueAction values, so indices line up with
                    // fromIndex.
                    NeuralCombatEngine techEngine = BrainProfileManager.getBrain(
                            entity.getBrainKey() + "_tech", TargetIdentityResolver.resolve(target_entity),
                            NeuralYutaTechniqueAction.values().length);

                    // The previous pick is rewarded now, with this tick's state as its next state
                    // and a non-terminal flag. This happens before lastTriggeredSkill is cleared,
                    // so the reward sees what that pick launched.
                    if (previousTechState != null) {
                        float reward = calculateTechniqueReward(entity, target_entity, currentTechActionIndex,
                                distance);
                        techEngine.recordExperience(previousTechState, currentTechActionIndex, reward, currentState,
                                false, currentTechLogProb, currentTechStateValue);
                    }

                    // Pick a technique from the brain
                    float temp = entity.getMetacognition().getDynamicTemperature();
                    // The metacognition temperature is passed to predict and shapes how the action
                    // is sampled.
                    NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);
                    currentTechActionIndex = result.action();
                    currentTechLogProb = result.logProb();
                    currentTechStateValue = result.stateValue();
                    previousTechState = currentState;
                    // Cleared here so it becomes non-zero only if this decision actually launches
                    // a skill.
                    lastTriggeredSkill = 0;

                    NeuralYutaTechniqueAction chosenTech = NeuralYutaTechniqueAction.fromIndex(currentTechActionIndex);

                    // rnd 0 means nothing was chosen. A level above 0 selects the combat cooldown.
                    // useCopy marks rnd as a complete skill number read from armor.
                    double rnd = 0;
                    double tick = 0;
                    double level = 0;
                    boolean useCopy = false;

                    // Without canStart or domain, no branch here picks anything, but the sword
                    // block below can still set rnd.
                    if (canStart || domain) {
                        // Precedence is domain, then forced cannon, then the strong-enemy
                        // override, then the brain's own pick. A confirmed domain wins even when
                        // the brain chose something else.
                        if (domain || chosenTech == NeuralYutaTechniqueAction.AUTHENTIC_MUTUAL_LOVE) {
                            // Domain expansion (Authentic Mutual Love)
                            entity.getPersistentData().m_128379_("flag_domain", false);
                            // rnd 20 becomes skill 520 once the 500 offset is added below.
                            rnd = 20;
                            tick = 20;
                        } else if (pureLoveCannon
                                || chosenTech == NeuralYutaTechniqueAction.PURE_LOVE_CANNON) {
                            // rnd 15 becomes skill 515, with a 500-tick cooldown.
                            rnd = 15; // Pure Love Cannon skill num
                            tick = 500;
                        } else if (!logicLocateRika && strongEnemy || pureLoveCannon) {
                            // Tactical override: strong enemy without Rika
                            if (!entity.m_9236_().m_5776_())
                                entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 30, 19, false, false));
                            // With a strong enemy and no Rika, a short effect is applied and rnd
                            // 10 (skill 510) is launched with a 75-tick cooldown. pureLoveCannon
                            // is already handled by the branch above.
                            rnd = pureLoveCannon ? 15 : 10;
                            tick = pureLoveCannon ? 500 : 75;
                        } else {
                            // Brain choices mapping
                            if (chosenTech == NeuralYutaTechniqueAction.CURSED_SPEECH && canUseCopy
                                    && distance <= 28) {
                                // 505 is 500 or more, so it is kept unchanged as the final skill
                                // number.
                                rnd = 505; // Loudspeaker copy
                                tick = 250;
                            } else if (chosenTech == NeuralYutaTechniqueAction.THIN_ICE_BREAKER && distance < 8) {
                                // Each brain pick has its own distance window: thin ice below 8,
                                // Dhruv from 6 to 28, katana below 6. A pick whose conditions
                                // fail, including NONE, reaches the last else and launches 510.
                                rnd = 507;
                                tick = 100;
                            } else if (chosenTech == NeuralYutaTechniqueAction.DHRUV_SHIKIGAMI && distance >= 6
                                    && distance <= 28) {
                                rnd = 506;
                                tick = 100;
                            } else if (chosenTech == NeuralYutaTechniqueAction.KATANA_SLASH && !cooltimeCombat && distance < 6) {
                                rnd = 504;
                                // A level of 1.0 routes this skill to the combat cooldown effect
                                // instead of the normal one.
                                level = 1.0;
                                tick = 100;
                            } else if (chosenTech == NeuralYutaTechniqueAction.COPIED_SKILL && canUseCopy) {
                                // Armor is scanned from head to feet, and the first piece with a
                                // positive "skill" tag wins. Its COOLDOWN_TICKS tag becomes the
                                // cooldown. If no piece qualifies, rnd stays 0.
                                for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                                        EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
                                    ItemStack armorStack = entity.m_6844_(slot);
                                    CompoundTag armorTag = armorStack.m_41783_();
                                    if (armorTag != null && armorTag.m_128441_("skill")
                                            && armorTag.m_128459_("skill") > 0) {
                                        useCopy = true;
                                        rnd = armorTag.m_128459_("skill");
                                        tick = armorTag.m_128459_("COOLDOWN_TICKS");
                                        break;
                                    }
                                }
                            } else {
                                // Default or fallback
                                rnd = 10;
                                // 10 becomes skill 510, which the log labels YUTA_SKILL_510.
                                tick = 75;
                            }
                        }
                    }

                    // Autonomous item-equipping mechanics
                    if (!cooltimeCombat) {
                        // This block runs after the choice above and can replace it, even a domain
                        // or cannon pick.
                        ItemStack mainWeapon = entity.m_21205_();
                        // Sword attacks and equipment swapping
                        if (mainWeapon.m_41720_() == JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get()) {
                            // Gives a 20% chance per decision, within 12 blocks, of swapping in
                            // the katana slash.
                            if (Math.random() < 0.2 && distance < 12) {
                                rnd = 504;
                                level = 1.0;
                                tick = 100;
                            }
                            // At or below half health, the one-shot skill 3704 fires, guarded by
                            // flag1. flag1 is cleared above half health, so it can fire again
                            // after healing and dropping once more.
                            if (healthRatio <= 0.5) {
                                if (!entity.getPersistentData().m_128471_("flag1")) {
                                    entity.getPersistentData().m_128379_("flag1", true);
                                    useCopy = false;
                                    // 3704 is kept unchanged by the final-id rule, and useCopy is
                                    // cleared so an earlier armor pick cannot alter it.
                                    rnd = 3704;
                                    level = 1.0;
                                    tick = 100;
                                    ItemStack headArmor = entity.m_6844_(EquipmentSlot.HEAD);
                                    // If a sword is also worn on the head, a command puts a fresh
                                    // sword in the main hand, the head item's tag (when present)
                                    // is applied to it, and a second command empties the head
                                    // slot. Both commands run only on the server, sourced at the
                                    // entity with permission level 4.
                                    if (headArmor.m_41720_() == JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get()) {
                                        if (!entity.m_9236_().m_5776_()) {
                                            if (entity.m_20194_() != null)
                                                entity.m_20194_().m_129892_().m_230957_(new CommandSourceStack(
                                                        CommandSource.f_80164_, entity.m_20182_(),
                                                        entity.m_20155_(), (ServerLevel) entity.m_9236_(), 4,
                                                        entity.m_7755_().getString(), entity.m_5446_(),
                                                        entity.m_9236_().m_7654_(), entity),
                                                        "item replace entity @s weapon.mainhand with jujutsucraft:sword_okkotsu_yuta");
                                        }
                                        CompoundTag nbt = headArmor.m_41783_();
                                        if (nbt != null)
                                            entity.m_21205_().m_41751_(nbt.m_6426_());
                                        if (!entity.m_9236_().m_5776_()) {
                                            if (entity.m_20194_() != null)
                                                entity.m_20194_().m_129892_().m_230957_(new CommandSourceStack(
                                                        CommandSource.f_80164_, entity.m_20182_(),
                                                        entity.m_20155_(), (ServerLevel) entity.m_9236_(), 4,
                                                        entity.m_7755_().getString(), entity.m_5446_(),
                                                        entity.m_9236_().m_7654_(), entity),
                                                        "item replace entity @s armor.head with air");
                                        }
                                    }
                                }
                            } else {
                                // Re-arms the one-shot 3704 skill for the next time health drops
                                // to half or below.
                                entity.getPersistentData().m_128379_("flag1", false);
                            }
                        }
                    }

                    if (rnd > 0) {
                        // Counters are reset before the new skill is written, so the skill starts
                        // from a clean count.
                        ResetCounterProcedure.execute(entity);

                        // Values of 500 or more, 3704, 106 and copied armor skills are kept
                        // (rounded); anything else gets 500 added. For example, 15 becomes 515, 20
                        // becomes 520, and 10 becomes 510.
                        double finalSkillId = (rnd >= 500 || rnd == 3704 || rnd == 106) ? rnd : Math.round(useCopy ? rnd : (500 + rnd));
                        entity.getPersistentData().m_128347_("skill", finalSkillId);
                        entity.getPersistentData().m_128347_("COOLDOWN_TICKS", tick);
                        // cnt1, cnt2 and cnt4 to cnt6 are zeroed so the new skill starts its own
                        // timing from zero.
                        entity.getPersistentData().m_128347_("cnt1", 0.0);
                        entity.getPersistentData().m_128347_("cnt2", 0.0);
                        entity.getPersistentData().m_128347_("cnt4", 0.0);
                        entity.getPersistentData().m_128347_("cnt5", 0.0);
                        entity.getPersistentData().m_128347_("cnt6", 0.0);
                        // Reset hit confirmed flag before skill execution
                        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
                        // Record initial target health for accurate reward calculation
                        entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target_entity.m_21223_());
                        // Effects are applied only on the server: an infinite technique marker,
                        // plus a cooldown lasting tick ticks, truncated to int (for example 75.0
                        // becomes 75). It is the combat cooldown when level is above 0 (504, 3704)
                        // and the normal cooldown otherwise.
                        if (!entity.m_9236_().m_5776_()) {
                            entity.m_7292_(new MobEffectInstance(
                                    JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                                    Integer.MAX_VALUE, 0, false, false));
                            if (level > 0)
                                entity.m_7292_(new MobEffectInstance(
                                        JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(),
                                        (int) tick, 0, false, false));
                            else
                                entity.m_7292_(new MobEffectInstance(
                                        JujutsucraftModMobEffects.COOLDOWN_TIME.get(),
                                        (int) tick, 0, false, false));
                        }
                        // Remembered so the next decision's reward can check whether the chosen
                        // action really fired.
                        lastTriggeredSkill = finalSkillId;
                        // 505 starts on this same tick; later ticks are driven by the 505 branch
                        // near the top of tick.
                        if (finalSkillId == 505)
                            TechniqueImitation1Procedure.execute(world, x, y, z, entity);

                        // The name is used only for the log line; unlisted ids fall back to
                        // YUTA_SKILL_ followed by the number.
                        String skillName = switch ((int) finalSkillId) {
                            case 504 ->
                                "KATANA_SLASH";
                            case 505 ->
                                "COPY_CURSED_SPEECH_LOUDSPEAKER";
                            case 506 ->
                                "DHRUV_SHIKIGAMI";
                            case 507 ->
                                "THIN_ICE_BREAKER";
                            case 515 ->
                                "PURE_LOVE_CANNON";
                            case 520 ->
                                "AUTHENTIC_MUTUAL_LOVE";
                            default ->
                                "YUTA_SKILL_" + (int) finalSkillId;
                        };
                        NeuralAILogger.logAttack(entity, skillName, (int) finalSkillId, finalSkillId,
                                distance, (int) tick, false);
                    } else if (pureLoveCannon) {
                        // Nothing was launched, but the cannon condition holds: an effect is
                        // applied and cnt_x is set to 5, so the next decision comes after 6 ticks
                        // instead of 11.
                        if (!entity.m_9236_().m_5776_())
                            entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 30, 19, false, false));
                        entity.getPersistentData().m_128347_("cnt_x", 5.0);
                    } else {
                        // With no skill chosen and no forced cannon, the generic attack procedure
                        // takes over this decision.
                        CalculateAttackProcedure.execute(world, entity);
                    }
                }
            }
        } else {
            // Out of combat, cnt_x is zeroed, so a new engagement waits the full 11 ticks before
            // its first decision.
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
            entity.getPersistentData().m_128347_("cnt_rika", entity.getPersistentData().m_128459_("cnt_rika") + 1.0);

            // Periodically use Rika's technique while she is present
            if (entity.getPersistentData().m_128459_("cnt_rika") % 200 == 190) {
                // Fires when cnt_rika reaches 190, 390, 590 and so on, and only if Rika is
                // located; cnt1 is set to 20 before her technique runs.
                if (LocateRikaProcedure.execute(world, entity)) {
                    entity.getPersistentData().m_128347_("cnt1", 20.0);
                    TechniqueRika2Procedure.execute(world, x, y, z, entity);
                }
            }
        }
    }

    /**
     * Calculate reward for a technique selection based on hit confirmation
     * and damage dealt.
     */
    private float calculateTechniqueReward(E entity, LivingEntity target, int actionIndex, double distance) {
        // Called before lastTriggeredSkill and the hit flag are overwritten, so both still
        // describe the decision being scored.
        float reward = 0;
        NeuralYutaTechniqueAction action = NeuralYutaTechniqueAction.fromIndex(actionIndex);

        // NONE earns 0.2 only when nothing launched; if a fallback such as 510 fired anyway, it
        // earns 0.
        if (action == NeuralYutaTechniqueAction.NONE) {
            // Small reward for idling only if no skill was triggered
            return lastTriggeredSkill == 0 ? 0.2f : 0.0f;
        }

        // Any other pick that launched nothing, such as COPIED_SKILL with no skill found on the
        // armor, earns -0.5.
        if (lastTriggeredSkill == 0) {
            return -0.5f; // Punish choosing skill but failing to trigger
        }

        // Counter-technique rewards based on last triggered skill
        boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
        float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
        // A dead target counts as 0 health, so a kill counts all of the health it had at launch as
        // loss.
        float currentHp = (target != null && target.m_6084_()) ? target.m_21223_() : 0f;

        // Calculate dynamic damage dealt as a percentage of target MaxHP
        float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
        // Loss is taken as a fraction of max health, floored at 1, with 100 used when there is no
        // target. For example, 60 down to 20 on a max of 200 gives 0.2.
        float targetMaxHp = target != null ? Math.max(1.0f, target.m_21233_()) : 100.0f;
        float damageRatio = targetHpLoss / targetMaxHp;

        // Each branch pays only when the chosen action matches the skill that launched. A
        // mismatch, such as a thin ice pick replaced by the sword's 504, falls through every
        // branch and earns 0.
        if (action == NeuralYutaTechniqueAction.PURE_LOVE_CANNON && lastTriggeredSkill == 515) {
            if (hitConfirmed || damageRatio > 0.01f) {
                // A hit or more than 1% damage counts as success. A ratio of 0.2 gives 7 + 5 = 12.
                float bonus = 7.0f + (damageRatio * 25.0f);
                reward += bonus;
            } else {
                reward -= 3.0f; // Missed penalty
            }
        } else if (action == NeuralYutaTechniqueAction.AUTHENTIC_MUTUAL_LOVE && lastTriggeredSkill == 520) {
            // The domain is judged by whether the entity's own domain effect is active at scoring
            // time.
            if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                reward += 5.0f; // successful opening domain
            } else {
                reward -= 4.0f; // failed Domain
            }
        } else if (action == NeuralYutaTechniqueAction.CURSED_SPEECH && (lastTriggeredSkill == 505 || (lastTriggeredSkill >= 305 && lastTriggeredSkill <= 309))) {
            // Either of two effects on the target counts as a stun, which can earn the reward even
            // without a hit.
            boolean targetStunned = target != null && (target.m_21023_(JujutsucraftModMobEffects.STUN.get())
                    || target.m_21023_(MobEffects.f_19597_));
            if (hitConfirmed || damageRatio > 0.01f || targetStunned) {
                // For example, a ratio of 0.1 on a stunned target gives 4.5 + 1.8 + 2 = 8.3.
                float bonus = 4.5f + (damageRatio * 18.0f);
                if (targetStunned) {
                    bonus += 2.0f;
                }
                reward += bonus;
            } else {
                reward -= 1.5f; // Missed Loudspeaker waste
            }
        } else if (action == NeuralYutaTechniqueAction.THIN_ICE_BREAKER && lastTriggeredSkill == 507) {
            if (hitConfirmed || damageRatio > 0.01f) {
                // Same formula as cursed speech, without the stun bonus; a ratio of 0.1 gives 6.3.
                float bonus = 4.5f + (damageRatio * 18.0f);
                reward += bonus;
            } else {
                reward -= 1.5f;
            }
        } else if (action == NeuralYutaTechniqueAction.DHRUV_SHIKIGAMI && lastTriggeredSkill == 506) {
            if (hitConfirmed || damageRatio > 0.01f) {
                // A ratio of 0.2 gives 4 + 3 = 7.
                float bonus = 4.0f + (damageRatio * 15.0f);
                reward += bonus;
            } else {
                reward -= 1.5f;
            }
        } else if (action == NeuralYutaTechniqueAction.KATANA_SLASH && lastTriggeredSkill == 504) {
            if (hitConfirmed || damageRatio > 0.01f) {
                // The lowest base of all the techniques; a ratio of 0.05 gives 3.5 + 0.75 = 4.25.
                float bonus = 3.5f + (damageRatio * 15.0f);
                reward += bonus;
            } else {
                reward -= 1.5f; // missed swing
            }
        }

        // Reset flags
        entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
        // The hit flag is cleared after scoring as well as at each launch, so one confirmation is
        // counted only once.
        return reward;
    }
}
