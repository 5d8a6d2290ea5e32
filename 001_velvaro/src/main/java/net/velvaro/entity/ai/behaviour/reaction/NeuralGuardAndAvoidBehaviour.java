/*
 * Runs every tick while the entity's persistent "skill" value is 0, which the file's own comments
 * treat as not casting, and decides whether to raise a guard and whether to evade. tick works in
 * two phases. First it assesses threats, in order: the current target, the neutralization pulse, a
 * wide scan for projectiles and ranged casters, and a 16-block scan for melee attackers and
 * casters, then applies filters that clear or force evasion. Next it executes the guard, then a
 * backstep, double jump or sidestep, then an occasional double jump. The phases share the
 * logicGuard and logicAvoid flags, the possibly reassigned mobTarget, and persistent keys such as
 * cnt_target, cnt_backstep, cnt_guard and PRESS_S.
 */
package net.velvaro.entity.ai.behaviour.reaction;

import com.mojang.datafixers.util.Pair;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DetectEnemyProjectileProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.mcreator.jujutsucraft.procedures.LogicCantJustGuardProcedure;
import net.mcreator.jujutsucraft.procedures.LogicGuardProcedure;
import net.mcreator.jujutsucraft.procedures.StartGuardProcedure;
import net.mcreator.jujutsucraft.procedures.WhenBackStepProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.entity.ai.behaviour.attack.NeuralAttackStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Elite Neural Evasion & Guard Controller.
 *
 * <p>
 * Evaluates concurrent threats from entities, projectiles, and AoE castings.
 */
public class NeuralGuardAndAvoidBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {

    public NeuralGuardAndAvoidBehaviour() {
        // With no timeout the behaviour stays active for as long as shouldKeepRunning holds.
        noTimeout();
    }

    @Override
    protected java.util.List<Pair<net.minecraft.world.entity.ai.memory.MemoryModuleType<?>, net.minecraft.world.entity.ai.memory.MemoryStatus>> getMemoryRequirements() {
        // No brain memories are required, so whether the behaviour starts depends only on the
        // skill check below.
        return java.util.List.of();
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Starts only when the "skill" value is exactly 0, so any nonzero value, positive or
        // negative, blocks it.
        return AIUtils.getDouble(entity, "skill") == 0;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        // Stops as soon as skill becomes nonzero or m_6084_ fails on the entity.
        return AIUtils.getDouble(entity, "skill") == 0 && entity.m_6084_();
    }

    @Override
    protected void tick(E entity) {
        // The cast assumes this behaviour is only ticked on the server side.
        final ServerLevel world = (ServerLevel) entity.m_9236_();

        LivingEntity mobTarget = BrainUtils.getTargetOfEntity(entity);
        // A target only counts if it passes m_6084_. Both mobTarget and hasTarget can be replaced
        // below by whatever threat set the guard, so the guard and backstep then face that threat.
        boolean hasTarget = mobTarget != null && mobTarget.m_6084_();

        NeuralCombatAction action = entity.getCurrentCombatAction();
        // The action and the stance are only used for log text and for the OVERDRIVE override
        // further down.
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();

        // Cache target ticks counter
        double targetTicks = AIUtils.getDouble(entity, "cnt_target");
        boolean test = false;

        // Checa se passaram mais de 6 ticks e se o tick atual é múltiplo de 5 a partir de 4
        if (targetTicks > 6) {
            // For example, cnt_target 9, 14 or 19 gives a remainder of 4 and sets test to true,
            // while 7, 8 or 10 do not. A fractional count such as 9.5 never matches. test gates
            // the neutralization guard and the occasional double jump.
            test = (targetTicks % 5) == 4;
        }

        double levelNeutralization = 0;

        if (AIUtils.hasEffect(entity, JujutsucraftModMobEffects.NEUTRALIZATION.get())) {
            // The neutralization amplifier is kept for the guard pulse below. It stays 0 when the
            // effect is absent.
            levelNeutralization =
                    entity.m_21124_(JujutsucraftModMobEffects.NEUTRALIZATION.get()).m_19564_();
            // At amplifier 37 the whole tick ends here, before any assessment or action.
            if (levelNeutralization == 37) return;
        }

        boolean logicGuard = false;
        boolean logicAvoid = false;

        // Infinito ativo e não neutralizado: somente ameaças que o atravessam são consideradas
        boolean infinity =
                AIUtils.hasEffect(entity, JujutsucraftModMobEffects.INFINITY_EFFECT.get()) && !AIUtils.hasEffect(entity, JujutsucraftModMobEffects.NEUTRALIZATION.get());

        // 99 is the default when there is no target. It makes the later checks on the target's
        // distance (under 6 or under 24 blocks) fail.
        double distance = 99;
        if (hasTarget) {
            distance = GetDistanceProcedure.execute(entity);
            // A procedure result of 999 or more is replaced by the direct m_20270_ distance to the
            // target.
            if (distance >= 999) distance = entity.m_20270_(mobTarget);
        }

        // ═══════════════════════════════════════════════════════════════════════
        // AVALIAÇÃO DE AMEAÇAS (somente quando não está conjurando)
        // ═══════════════════════════════════════════════════════════════════════
        boolean isCursedSpirit = AIUtils.getBoolean(entity, "CursedSpirit");

        // Everything up to the stance section runs only when skill is 0. Otherwise both flags stay
        // false, and only the OVERDRIVE rule and the occasional double jump remain.
        if (entity.getPersistentData().m_128459_("skill") == 0) {

            // ── GUARD LOGIC ─────────────────────────────────────────────────────────────────────────────────

            // Condição 1: o alvo está atacando/causando dano dentro do alcance de ameaça, ou golpeando dentro do seu alcance.
            if (hasTarget) {
                boolean targetHasDamageEffect = AIUtils.hasEffect(mobTarget, JujutsucraftModMobEffects.DAMAGE_EFFECT.get());
                // The target counts as attacking only while it is casting (skill nonzero) with a
                // positive Damage value.
                boolean targetIsAttacking = mobTarget.getPersistentData().m_128459_("skill") != 0 && mobTarget.getPersistentData().m_128459_("Damage") > 0;

                // Checa animações de golpe vanilla e flags de ataque
                boolean targetSwinging = mobTarget.f_20911_ || mobTarget.getPersistentData().m_128471_("attack")
                        || AIUtils.hasEffect(mobTarget, JujutsucraftModMobEffects.ATTACKING.get());

                // The reach is never below 5. For example, a combat range of 3 gives max(5, 4) =
                // 5, and a range of 6 gives 7.
                double dynamicReach = Math.max(5.0, NeuralAttackStrategy.computeCombatRange(mobTarget) + 1.0);

                // Checa se a ameaça está focada em nós
                net.minecraft.world.entity.LivingEntity enemyTarget = (mobTarget instanceof net.minecraft.world.entity.Mob mob) ? mob.m_5448_() : null;
                // A target that is not a Mob, or a Mob with no target of its own, is treated as
                // focused on this entity.
                boolean isTargetingMe = (enemyTarget == null) || (enemyTarget == entity);
                // Example: the target is 10 blocks away with a reach of 5. It still counts as in
                // range if it is focused on us, is within 12 blocks and is attacking or carries
                // DAMAGE_EFFECT.
                boolean inDirectThreatRange = (distance <= dynamicReach) || (isTargetingMe && distance <= 12.0 && (targetHasDamageEffect || targetIsAttacking));

                // Guard when this entity itself has DAMAGE_EFFECT, when a damaging or attacking
                // target is in threat range, or when a swinging target is within reach. With
                // Infinity active, this applies only if the target can bypass it.
                if ((entity.m_21023_(JujutsucraftModMobEffects.DAMAGE_EFFECT.get()) || ((targetHasDamageEffect || targetIsAttacking) && inDirectThreatRange)
                        || (targetSwinging && distance <= dynamicReach)) && (!infinity || CombatStateEvaluator.canBypassInfinity(mobTarget))) {
                    logicGuard = true;
                }
            }

            // On test ticks only, a neutralization amplifier above 0 raises the guard, unless
            // SIMPLE_DOMAIN is active.
            if (test && !logicGuard) {
                boolean hasSimpleDomain = AIUtils.hasEffect(entity, JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
                if (!hasSimpleDomain) {
                    if (levelNeutralization > 0 && levelNeutralization != 37) {
                        logicGuard = true;
                    }
                }
            }

            // Varre a área por projéteis e entidades causando dano
            if (!logicGuard) {
                // The scan size is 24 normally, or 36 for cursed spirits and entities with
                // SUKUNA_EFFECT. The box is inflated by half that value, so it reaches 12 or 18
                // blocks along each axis.
                double dis = (!isCursedSpirit && !entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) ? 24 : 36;
                Vec3 center = new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                // The predicate accepts every entity; filtering happens inside the loop.
                java.util.List<Entity> entfound = world.m_6443_(Entity.class, new AABB(center, center).m_82400_(dis / 2), e -> true);

                for (Entity entityiterator : entfound) {
                    if (entity == entityiterator) continue;
                    // Under Infinity, any entity that cannot bypass it is ignored as a threat.
                    if (infinity && !CombatStateEvaluator.canBypassInfinity(entityiterator)) continue;

                    if (entityiterator instanceof Projectile) {
                        // The first projectile judged hostile sets both flags and ends the scan.
                        // If its owner is a LivingEntity, that owner becomes the target to face.
                        if (DetectEnemyProjectileProcedure.execute(entity, entityiterator)) {
                            logicAvoid = true;
                            logicGuard = true;
                            if (entityiterator instanceof Projectile proj && proj.m_19749_() instanceof net.minecraft.world.entity.LivingEntity le) {
                                mobTarget = le;
                                hasTarget = true;
                            }
                            break;
                        }
                    } else if ((entityiterator.getPersistentData().m_128459_("skill") != 0
                            || entityiterator.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                                    new ResourceLocation("forge", "ranged_ammo"))))
                            && (entityiterator.getPersistentData().m_128459_("Damage") > 0)
                            && LogicAttackProcedure.execute(world, entity, entityiterator)) {

                        // A non-projectile counts only if it is casting or tagged
                        // forge:ranged_ammo, has positive Damage, and passes LogicAttackProcedure.
                        // It then triggers if it is focused on us (or has no target) or is within
                        // 4 blocks.
                        double entDist = entity.m_20270_(entityiterator);
                        net.minecraft.world.entity.LivingEntity iterTarget =
                                (entityiterator instanceof net.minecraft.world.entity.Mob mob) ? mob.m_5448_() : null;
                        boolean iterTargetingMe = (iterTarget == null) || (iterTarget == entity);

                        // Ameaça focada em nós ou muito próxima
                        if (iterTargetingMe || entDist <= 4.0) {
                            logicAvoid = true;
                            logicGuard = true; // Tenta defender preventivamente ou evitar
                            if (entityiterator instanceof net.minecraft.world.entity.LivingEntity le2) {
                                mobTarget = le2;
                                hasTarget = true;
                            }
                            break;
                        }
                    }
                }
            }

            // Varre 16 blocos por atacantes corpo a corpo e conjurações próximas
            if (!logicGuard) {
                // The half-extent is 8, so this box spans 16 blocks on each axis around the
                // entity's position.
                double dis = 16;
                Vec3 center = new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                java.util.List<Entity> entfound = world.m_6443_(Entity.class, new AABB(center, center).m_82400_(dis / 2), e -> true);

                for (Entity entityiterator : entfound) {
                    if (entity == entityiterator) continue;
                    if (infinity && !CombatStateEvaluator.canBypassInfinity(entityiterator)) continue;

                    boolean isCastingOrCharging = (entityiterator.getPersistentData().m_128459_("skill") != 0);
                    boolean hasDamage = (entityiterator.getPersistentData().m_128459_("Damage") > 0);
                    // PRESS_Z is read from the scanned entity's persistent data as one more sign
                    // of an attack in progress.
                    boolean isPressingZ = entityiterator.getPersistentData().m_128471_("PRESS_Z");

                    // Detect simple vanilla melee swings
                    boolean isSwinging = false;
                    // 4.5 is the reach for non-living entities. For living ones the reach is their
                    // combat range plus 1, but never below 4.5.
                    double attackerReach = 4.5;
                    if (entityiterator instanceof net.minecraft.world.entity.LivingEntity leIter) {
                        isSwinging = leIter.f_20911_ || leIter.getPersistentData().m_128471_("attack")
                                || AIUtils.hasEffect(leIter, JujutsucraftModMobEffects.ATTACKING.get());
                        attackerReach = Math.max(4.5, NeuralAttackStrategy.computeCombatRange(leIter) + 1.0);
                    }

                    // An entity is only considered if at least one of the four attack signals is
                    // present, and it must also pass LogicAttackProcedure.
                    if (isCastingOrCharging || hasDamage || isPressingZ || isSwinging) {
                        if (LogicAttackProcedure.execute(world, entity, entityiterator)) {
                            double entDist = entity.m_20270_(entityiterator);

                            net.minecraft.world.entity.LivingEntity iterTarget =
                                    (entityiterator instanceof net.minecraft.world.entity.Mob mob) ? mob.m_5448_() : null;
                            if (iterTarget == null && entityiterator instanceof net.minecraft.world.entity.LivingEntity leIter) {
                                // A living non-Mob has no m_5448_ target, so m_21188_ is used to
                                // tell whether it is focused on us.
                                iterTarget = leIter.m_21188_();
                            }
                            boolean iterTargetingMe = (iterTarget == null) || (iterTarget == entity);

                            if (iterTargetingMe || entDist <= 5.0) {
                                logicAvoid = true;
                                // Avoid is set for any qualifying attacker. Guard needs a positive
                                // Damage value, or a swing within that attacker's reach.
                                if (hasDamage || (isSwinging && entDist <= attackerReach)) {
                                    logicGuard = true;
                                    if (entityiterator instanceof net.minecraft.world.entity.LivingEntity le) {
                                        mobTarget = le;
                                        hasTarget = true;
                                    }
                                }
                                // The scan stops at the first qualifying entity even when it only
                                // set avoid, so a later entity cannot raise the guard.
                                break;
                            }
                        }
                    }
                }
            }

            // dont leave midcombat
            if (logicAvoid) {
                // Evasion found by the scans survives only when skill is 0 and
                // COOLDOWN_TIME_COMBAT is present with at least 6 ticks left. For example, a
                // duration of 5 clears it and 6 keeps it; no combat cooldown at all also clears
                // it.
                if (entity.getPersistentData().m_128459_("skill") != 0) {
                    logicAvoid = false;
                } else if (entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
                    int combatCoolDur = entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()).m_19557_();
                    if (combatCoolDur < 6) {
                        logicAvoid = false;
                    }
                } else {
                    logicAvoid = false;
                }
            }

            // Cursed spirits under reverse cursed technique effects always avoid
            if (isCursedSpirit && (AIUtils.hasEffect(entity, JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())
                    || AIUtils.hasEffect(entity, net.registry.MobEffectsRegistry.CURSED_REVERSAL_TECHNIQUE.get()))) {
                // This rule is applied after the mid-combat filter, so it cannot be cancelled by
                // that filter. Only OVERDRIVE clears it later.
                logicAvoid = true;
            }

            // Avoid while on cooldown if the target can reach us through infinity
            if (!logicAvoid && (!infinity || (hasTarget && CombatStateEvaluator.canBypassInfinity(mobTarget)))) {
                // This retreat check runs only when avoid is still false and Infinity is off, or
                // the current target can bypass it. A missing COOLDOWN_TIME counts as 0.
                int cooldownDur =
                        AIUtils.hasEffect(entity, JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                                ? entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_()
                                : 0;

                // Both retreat rules below need COOLDOWN_TIME_COMBAT, plus either more than 10
                // ticks of COOLDOWN_TIME or a negative cnt_x.
                if ((cooldownDur > 10 || AIUtils.getDouble(entity, "cnt_x") < 0) && entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
                    int combatAmp =
                            entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()).m_19564_();
                    int combatDur =
                            entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()).m_19557_();

                    // Em cooldown de combate longo e com o inimigo a menos de 6 blocos, recua para criar espaço
                    if (combatAmp > 0 && combatDur > 10 && distance < 6) {
                        // Example: amplifier 1, 15 ticks left and the target 4 blocks away gives a
                        // retreat. With no target, the default distance of 99 prevents it.
                        logicAvoid = true;
                    }
                    if (hasTarget) {
                        // For a non-Mob target, the entity returned by m_21188_ stands in for its
                        // attack target.
                        net.minecraft.world.entity.LivingEntity enemyTarget =
                                (mobTarget instanceof net.minecraft.world.entity.Mob mob) ? mob.m_5448_() : mobTarget.m_21188_();
                        boolean isTargetingMe = (enemyTarget == null) || (enemyTarget == entity);

                        // Logica de fuga: alvo a menos de 24 blocos, focado em NOS (ou a menos de 4 blocos)
                        // e conjurando uma técnica
                        if (distance < 24 && (isTargetingMe || distance <= 4.0) && mobTarget.getPersistentData().m_128459_("skill") != 0) {
                            // The target must be casting with skill above -900. For example, skill
                            // 12 triggers a retreat, while -950 does not.
                            if (mobTarget.getPersistentData().m_128459_("skill") > -900) {
                                logicAvoid = true;
                            }
                        }
                    }
                }
            }

            // The no_guard tag clears only the guard here. Evasion for those entities is blocked
            // separately at the avoid execution step.
            if (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "no_guard")))) {
                logicGuard = false;
            }

            // Cursed spirits flee instead of guarding when the target holds the Sword of Extermination
            // or an item with negative CursePower
            if (isCursedSpirit && hasTarget) {
                ItemStack mainHand = mobTarget.m_21205_();
                // The weapon check looks at the target's main hand. Any item whose tag has a
                // negative CursePower value counts, as well as the Sword of Extermination.
                if ((mainHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get() || (mainHand.m_41782_() && mainHand.m_41783_().m_128459_("CursePower") < 0))) {
                    logicAvoid = true;
                    logicGuard = false;
                }
            }
        }

        // ═══════════════════════════════════════════════════════════════════════
        // ADAPTIVE STANCE ADJUSTMENTS
        // ═══════════════════════════════════════════════════════════════════════

        // OVERDRIVE nunca recua.
        if (stance == CognitiveStance.OVERDRIVE) {
            // OVERDRIVE clears evasion even when it was forced above, but it leaves the guard
            // decision untouched.
            logicAvoid = false;
        }

        // ═══════════════════════════════════════════════════════════════════════
        // LÓGICA DE EXECUÇÃO EVASIVA
        // ═══════════════════════════════════════════════════════════════════════

        boolean isCurrentlyGuarding = LogicGuardProcedure.execute(entity) || entity.m_21023_(JujutsucraftModMobEffects.GUARD.get())
                || entity.getPersistentData().m_128471_("guard") || entity.m_6144_();

        // 1. GUARD LOGIC
        if (logicGuard && hasTarget) {
            // The guard also needs a target, so a neutralization pulse with no target raises no
            // guard.
            entity.lookAtSecurely(mobTarget);

            if (!isCurrentlyGuarding) {
                // Logar ativação de guarda se ainda não estiver em modo de defesa
                boolean justGuardReady = !LogicCantJustGuardProcedure.execute(entity);
                // Logging happens only on the tick the guard goes up, not on the following ticks
                // while it is held.
                net.velvaro.logging.NeuralAILogger.logReaction(entity, "GUARD_STANCE",
                        String.format("Raised guard stance vs target attack (Stance: %s, Posture: %s, JustGuardReady: %b)", stance.name(),
                                action.name(), justGuardReady));
            }

            StartGuardProcedure.execute(world, entity);
            entity.m_6858_(false);

            // cnt_guard is reset to 20 on every tick the guard holds.
            entity.getPersistentData().m_128347_("cnt_guard", 20.0d);

            // Tag 'can_use_domain_amplification'
            if (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                    new ResourceLocation("jujutsucraft", "can_use_domain_amplification")))) {
                boolean shouldAmplify = true;
                if (mobTarget instanceof net.minecraft.world.entity.LivingEntity) {
                    // Example: skill 0 gives 0 % 100 = 0, which is not above 2, so this counts as
                    // attacking. Skill 105 gives 5 and does not count unless the attack flag or
                    // ATTACKING is present. Skill -3 also counts.
                    boolean targetAttacking = !(mobTarget.getPersistentData().m_128459_("skill") % 100.0 > 2)
                            || mobTarget.getPersistentData().m_128471_("attack") || mobTarget.m_21023_(JujutsucraftModMobEffects.ATTACKING.get());
                    if (targetAttacking) shouldAmplify = false;
                }

                if (shouldAmplify) {
                    // The amplification takes the amplifier of MobEffects.f_19600_, or 0 without
                    // it. It lasts 20 ticks and is re-applied on each guarding tick that
                    // qualifies.
                    int strengthAmp = entity.m_21023_(MobEffects.f_19600_) ? entity.m_21124_(MobEffects.f_19600_).m_19564_() : 0;
                    entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(), 20,
                            strengthAmp, false, false));
                }
            }
        }

        // 2. EVADE LOGIC (BACKSTEP / DODGE)

        boolean hasBackstepCharges = true;

        if (entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get())) {
            // The cooldown amplifier is read as the count of used charges. For example, amplifier
            // 3 still allows a backstep, and amplifier 4 gives 4 + 1 = 5 and blocks it.
            int usedCharges = entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get()).m_19564_();
            // The backstep cooldown amplifier counts used charges; 5 uses deplete them.
            if (usedCharges + 1 >= 5) {
                hasBackstepCharges = false;
            }
        }

        // Entities tagged no_guard never run this evasion block, including the mode_fly change.
        if (logicAvoid && !entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "no_guard")))) {
            // Evasion also needs m_20096_ to hold, cnt_target above 6, and cnt_backstep at 0 or
            // less. This behaviour only sets cnt_backstep (to 20, 15 or 10), so the next evasion
            // waits until it reads 0 or less again.
            if (entity.m_20096_() && AIUtils.getDouble(entity, "cnt_target") > 6 && AIUtils.getDouble(entity, "cnt_backstep") <= 0) {
                if (hasTarget) {
                    entity.lookAtSecurely(mobTarget);
                }

                // Passo para trás enquanto houver cargas
                if (hasBackstepCharges) {
                    // PRESS_S is true only for the duration of the backstep procedure call and is
                    // cleared right after.
                    AIUtils.setBoolean(entity, "PRESS_S", true);
                    WhenBackStepProcedure.execute(world, entity);
                    AIUtils.setBoolean(entity, "PRESS_S", false);
                    entity.getPersistentData().m_128347_("cnt_backstep", 20.0d);

                    // Para a navegação atual
                    if (entity.m_21573_() != null) {
                        // Stopping navigation keeps the current path from carrying the entity
                        // straight back toward the threat.
                        entity.m_21573_().m_26573_();
                    }

                    NeuralAILogger.logReaction(entity, "AVOID_BACKSTEP",
                            "Triggered emergency evasive backstep | Stance: " + stance.name() + " | Distance: "
                                    + String.format("%.1fm", distance));
                } else if (entity.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get())) {
                    // Fallback 2: Air Jump (Double Jump)
                    entity.getPersistentData().m_128379_("PRESS_S", true);
                    // The double jump uses the same pattern: PRESS_S is set around the key-press
                    // procedure and then cleared.
                    KeySpaceOnKeyPressedProcedure.execute(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
                    entity.getPersistentData().m_128379_("PRESS_S", false);
                    entity.getPersistentData().m_128347_("cnt_backstep", 15.0);
                    NeuralAILogger.logReaction(entity, "AVOID_AIR_JUMP",
                            "Backsteps depleted. Executed evasive double-jump evasion.");
                } else {
                    // Fallback 3: Movimento lateral (Sidestep compensatório)
                    Vec3 sidestep = NeuralReactionStrategy.computeSidestepVelocity(entity, 1.2);
                    // The sidestep vector is added to the current motion rather than replacing it.
                    entity.m_20256_(entity.m_20184_().m_82549_(sidestep));
                    entity.getPersistentData().m_128347_("cnt_backstep", 10.0);
                    NeuralAILogger.logReaction(entity, "AVOID_SIDESTEP",
                            "Backstep charges depleted (5/5). Performed lateral evasion.");
                }
            }

            if (AIUtils.hasEffect(entity, JujutsucraftModMobEffects.FLY_EFFECT.get())) {
                // Whenever evasion holds, a flying entity gets mode_fly set to -2.0 or -3.0 with
                // equal chance. This does not depend on the ground, counter and charge checks
                // above.
                AIUtils.setDouble(entity, "mode_fly", Math.random() < 0.5 ? -2.0 : -3.0);
            }
        }

        // ═══════════════════════════════════════════════════════════════════════
        // 3. PULO DUPLO OCASIONAL A DISTÂNCIA
        // ═══════════════════════════════════════════════════════════════════════
        if (test && (logicAvoid || Math.random() < 0.2) && GetDistanceProcedure.execute(entity) > 8.0
                && entity.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get())) {
            // This runs on test ticks when avoiding, or otherwise with a 20% chance, if the
            // procedure's distance is over 8 and DOUBLE_JUMP_EFFECT is present. It ignores the
            // no_guard tag, cnt_backstep and the skill-gated assessment.
            KeySpaceOnKeyPressedProcedure.execute(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
        }
    }
}
