package net.velvaro.entity.brain;

import java.util.List;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.RabbitEscapeEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueFushiguroProcedure;
import net.mcreator.jujutsucraft.procedures.DespawnTenShadowsTechniqueProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.ReturnTenShadowsNumProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;

/**
 * Neural variant of Ten Shadows:
 * the summon is chosen by a tactical scoring gate instead of a random pick.
 */
@SuppressWarnings("all")
public class AINeuralSukunaTenShadows {
    // --- Tactical gating configuration ---
    public static boolean TACTICAL_GATE_ENABLED = true;
    // Minimum score for a summon picked through the tactical gate.
    public static double GATE_SCORE_THRESHOLD = 1.0;
    // Minimum score for a summon picked through the regular execute() entry.
    public static double LEGACY_ENTRY_SCORE_THRESHOLD = 0.45;
    /**
     * These are tick-based. At 20 ticks per second, the defaults are 0.5 s, 8 s and 30 s.
     */
    public static int EVAL_INTERVAL_TICKS = 10;
    public static int GLOBAL_COOLDOWN_TICKS = 160;
    public static int TYPE_COOLDOWN_TICKS = 600;
    // Minimum cnt_target before the tactical gate considers a summon.
    public static double MIN_TARGET_TICKS = 40.0;
    // Maximum combined weight of own summons active near the caster.
    public static double MAX_ACTIVE_WEIGHT = 2.0;
    /**
     * This is the weight the new summon adds in the capacity check.
     */
    public static double INCOMING_WEIGHT = 1.0;
    public static double ACTIVE_SCAN_RADIUS = 128.0;
    // Safety distances below which no summon is started.
    public static double SAFE_MIN_DISTANCE = 6.0;
    /**
     * This applies only while the target is attacking.
     */
    public static double SAFE_ATTACK_RANGE = 10.0;
    // Score multiplier (not a hard lock) for damage summons against Infinity.
    public static double INFINITY_PENALTY = 0.25;
    // HP-ratio boundaries used in scoring.
    public static double LOW_HP_RATIO = 0.5;
    public static double HIGH_HP_RATIO = 0.85;
    // Keep Nue unused while it is still needed as Agito fusion material.
    public static boolean RESERVE_NUE_FOR_AGITO = true;
    public static boolean LOG_DECISIONS = true;
    // Minimum gap between repeated rejection log lines (anti-spam).
    public static int REJECTION_LOG_INTERVAL_TICKS = 100;

    // Summons the tactical gate may pick (skill = 600 + value).
    private static final double[] CANDIDATES = {7, 8, 11, 12, 13, 14};

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Regular entry: the selection happens inside run().
        run(world, x, y, z, entity, 0.0);
    }

    /**
     * Entry point of the tactical layer. Returns true when a summon
     * actually started casting.
     */
    public static boolean tryTacticalSummon(LevelAccessor world, double x, double y, double z, Entity entity, LivingEntity target) {
        if (!TACTICAL_GATE_ENABLED || world.m_5776_())
            return false;
        if (!(entity instanceof LivingEntity livingEntity) || !entity.m_6084_())
            return false;
        if (target == null || !target.m_6084_())
            return false;
        CompoundTag data = entity.getPersistentData();
        long now = entity.m_9236_().m_46467_();
        // Require a minimum time locked on the target.
        if (data.m_128459_("cnt_target") < MIN_TARGET_TICKS)
            return false;
        // Evaluation throttle based on game ticks.
        if (now < data.m_128454_("JNC_TS_NextEval"))
            return false;
        // The next evaluation is stamped before the global cooldown check, so a cooldown rejection
        // still waits a full interval. Math.max keeps the step at least one tick when the interval
        // is configured at 0 or below.
        data.m_128356_("JNC_TS_NextEval", now + Math.max(1, EVAL_INTERVAL_TICKS));
        // Global cooldown between summons.
        if (now < data.m_128454_("JNC_TS_NextGlobal"))
            return false;
        double rnd = selectTacticalSummon(livingEntity, target, GATE_SCORE_THRESHOLD, "TACTICAL_GATE");
        if (rnd <= 0) {
            return false;
        }
        return run(world, x, y, z, entity, rnd);
    }

    private static boolean run(LevelAccessor world, double x, double y, double z, Entity entity, double preselectedRnd) {
        if (entity == null || !entity.m_6084_() || !(entity instanceof LivingEntity livingEntity))
            return false;
        entity.getPersistentData().m_128347_("cnt_x", 0);
        DespawnTenShadowsTechniqueProcedure.execute(world, x, y, z, entity);
        ResetCounterProcedure.execute(entity);
        // When the gate called run(), its evaluation stamp is already spent on this path, but no
        // summon cooldown is stamped.
        if (!LogicStartProcedure.execute(entity)) {
            // Start preconditions not met: fall back to a regular jujutsu attack.
            entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
            return false;
        }
        // A non-Mob entity gets no target. The scored pick then returns 0 and the cast fails.
        LivingEntity target = entity instanceof Mob ? ((Mob) entity).m_5448_() : null;
        double rnd = 0;
        boolean rnd_mahoraga = false;
        boolean failed = false;
        double tick = 0;
        if ((entity.getPersistentData().m_128459_("TenShadowsTechnique14")) < 1) {
            rnd_mahoraga = false;
        } else {
            // Mahoraga is forced when flag_mahoraga is set, when twice the caster's amplifier of
            // this effect is at most the target's, or when HP is below 75%. An absent effect reads
            // as amplifier 0. With neither side affected, 0 * 2 <= 0 holds, so Mahoraga is always
            // chosen once unlocked.
            rnd_mahoraga = (entity.getPersistentData().m_128471_("flag_mahoraga"))
                    || ((entity instanceof LivingEntity _livEnt3 && _livEnt3.m_21023_(MobEffects.f_19600_)
                            ? _livEnt3.m_21124_(MobEffects.f_19600_).m_19564_()
                            : 0) * 2) <= ((target != null && target.m_21023_(MobEffects.f_19600_)
                                    ? target.m_21124_(MobEffects.f_19600_).m_19564_()
                                    : 0))
                    || ((entity instanceof LivingEntity _livEnt6 ? _livEnt6.m_21223_() : 0) < (entity instanceof LivingEntity _livEnt7
                            ? _livEnt7.m_21233_()
                            : 0) * 0.75f);
        }
        {
            int _count = 0;
            // Tactical pre-pick: preselectedRnd > 0 means run() was invoked by the
            // gate, which already chose the summon, so the selection loop is skipped.
            if (preselectedRnd > 0) {
                // The gate's pick is used as it is, so neither the Mahoraga/Agito forcing computed
                // above nor the filter loop applies.
                rnd = preselectedRnd;
                tick = 20;
            }
            // This loop runs only when no summon was preselected. _count passes 128 before attempt
            // reaches 256, so a value that keeps being rejected ends the loop after 128 passes
            // with failed set, and the jujutsu-attack fallback follows.
            for (int attempt = 0; preselectedRnd <= 0 && attempt < 256; attempt++) {
                if (++_count > 128) {
                    failed = true;
                    break;
                }
                if (rnd_mahoraga) {
                    // Mahoraga is no longer available, so clear the flag and retry through the
                    // regular branch.
                    if (((entity.getPersistentData().m_128459_("TenShadowsTechnique14")) < 1)) {
                        rnd_mahoraga = false;
                        continue;
                    }
                    rnd = 18;
                } else {
                    // Without flag_agito every pass ends here, because the scored pick either
                    // breaks or fails. The filter below therefore only ever sees 17 or 18.
                    if (((entity.getPersistentData().m_128471_("flag_agito")) == false)) {
                        // Regular pick goes through the tactical scoring with the lower threshold.
                        rnd = selectTacticalSummon(livingEntity, target, LEGACY_ENTRY_SCORE_THRESHOLD, "LEGACY_GATE");
                        if (rnd <= 0) {
                            failed = true;
                            break;
                        }
                        tick = 20;
                        break;
                    }
                    // Agito is already merged, so drop flag_agito; the next pass uses the scored
                    // pick.
                    if (((entity.getPersistentData().m_128459_("TenShadowsTechnique13")) < 0)) {
                        entity.getPersistentData().m_128379_("flag_agito", false);
                        continue;
                    }
                    rnd = 17;
                }
                boolean toadMerged = ((entity.getPersistentData().m_128459_("TenShadowsTechnique3")) < 0);
                boolean agitoMerged = ((entity.getPersistentData().m_128459_("TenShadowsTechnique13")) < 0);
                // 5 and 6 are always rejected. With Agito merged, 8, 9, 13 and 15 are rejected
                // too. A rejected value goes on to another pass.
                if (!(toadMerged && (rnd == 5 || rnd == 6)
                        || agitoMerged && (rnd == 8 || rnd == 9 || rnd == 13 || rnd == 15)
                        || (rnd == 5 || rnd == 6))) {
                    if (rnd == 7) {
                        tick = 20;
                        if (((((entity.getPersistentData().m_128459_("TenShadowsTechnique1")) <= -2)
                                && ((entity.getPersistentData().m_128459_("TenShadowsTechnique2")) >= 0))
                                || (((entity.getPersistentData().m_128459_("TenShadowsTechnique1")) >= 0)
                                        && ((entity.getPersistentData().m_128459_("TenShadowsTechnique2")) <= -2)))) {
                            break;
                        }
                    } else if (rnd == 8) {
                        tick = 20;
                        break;
                    } else if (rnd == 9) {
                        tick = 20;
                        break;
                    } else if (rnd == 10) {
                        tick = 20;
                    } else if (rnd == 11) {
                        tick = 20;
                        if ((Math.random() < 0.5)) {
                            break;
                        }
                    } else if (rnd == 12) {
                        tick = 20;
                        if ((Math.random() < 0.8)) {
                            break;
                        }
                    } else if (rnd == 13) {
                        tick = 20;
                        break;
                    } else if (rnd == 14) {
                        tick = 20;
                        break;
                    } else if (rnd == 15) {
                        tick = 20;
                        break;
                    } else if (rnd == 17) {
                        tick = 20;
                        // Agito is accepted only when TenShadowsTechnique4 is above 0 and 5, 9 and
                        // 11 are all at -2 or below. Otherwise every pass sets 17 again, and the
                        // loop runs out its 128 passes.
                        if (((((((entity.getPersistentData().m_128459_("TenShadowsTechnique4")) > 0)
                                && ((entity.getPersistentData().m_128459_("TenShadowsTechnique5")) <= -2))
                                && ((entity.getPersistentData().m_128459_("TenShadowsTechnique9")) <= -2))
                                && ((entity.getPersistentData().m_128459_("TenShadowsTechnique11")) <= -2)))) {
                            break;
                        }
                    } else if (rnd == 18) {
                        tick = 20;
                        if ((rnd_mahoraga)) {
                            break;
                        }
                    } else if (rnd == 20) {
                        tick = 20;
                    }
                }
            }
        }
        boolean started = false;
        if (!failed && !(rnd <= 0)) {
            // Successful summon cast.
            started = true;
            // Clear held items and enter cast pose.
            ItemStack _setstack = ItemStack.f_41583_.m_41777_();
            livingEntity.m_21008_(InteractionHand.MAIN_HAND, _setstack);
            livingEntity.m_21008_(InteractionHand.OFF_HAND, _setstack);
            // Example: rnd 14 gives skill 614. The telemetry names below follow the same mapping.
            double skillId = 600 + Math.round(rnd);
            entity.getPersistentData().m_128347_("skill", skillId);
            stampSummonCooldowns(entity, rnd);
            if (!world.m_5776_()) {
                // Cooldown display for the cast duration.
                livingEntity.m_7292_(
                        new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) tick, 0, false, false));
                // Ensure cast slowdown is active while casting.
                livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                        Integer.MAX_VALUE, 0, false, false));
            }
            CursedTechniqueFushiguroProcedure.execute(world, x, y, z, entity);
            // Telemetry: summon type is logged at the moment of execution.
            {
                int summonType = (int) skillId;
                String summonName = switch (summonType) {
                    case 607 -> "DIVINE_DOG_TOTALITY";
                    case 608 -> "NUE";
                    case 609 -> "GREAT_SERPENT";
                    case 611 -> "MAX_ELEPHANT";
                    case 612 -> "RABBIT_ESCAPE";
                    case 613 -> "ROUND_DEER";
                    case 614 -> "PIERCING_OX";
                    case 615 -> "MOURNING_TIGER";
                    case 617 -> "MERGED_BEAST_AGITO";
                    case 618 -> "MAHORAGA";
                    default -> "TEN_SHADOWS_" + summonType;
                };
                if (entity instanceof BaseNeuralEntity baseNeural) {
                    NeuralAILogger.logAttack(baseNeural, summonName, summonType, skillId, 0.0, (int) tick, false);
                }
            }
        } else {
            // Fall back to direct jujutsu attack queue when no valid summon was found.
            entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
        }
        return started;
    }

    /**
     * Stamps the global and the per-type cooldown for tactical candidates.
     */
    private static void stampSummonCooldowns(Entity entity, double rnd) {
        // Only the six candidates are stamped. Agito (17) and Mahoraga (18) set no tactical
        // cooldown.
        if (!isCandidate(rnd))
            return;
        CompoundTag data = entity.getPersistentData();
        long now = entity.m_9236_().m_46467_();
        // A negative configured cooldown clamps to 0. The per-type key uses the whole number, e.g.
        // JNC_TS_CD_14.
        data.m_128356_("JNC_TS_NextGlobal", now + Math.max(0, GLOBAL_COOLDOWN_TICKS));
        data.m_128356_("JNC_TS_CD_" + (int) rnd, now + Math.max(0, TYPE_COOLDOWN_TICKS));
    }

    private static boolean isCandidate(double rnd) {
        for (double value : CANDIDATES) {
            // Exact double comparison holds because every candidate and every rnd passed here is a
            // whole number.
            if (value == rnd)
                return true;
        }
        return false;
    }

    /**
     * Evaluates every unlocked, off-cooldown, non-redundant summon candidate against
     * the current situation and returns the best-scoring one, or 0 when none clears
     * {@code threshold} — "hold back" is always a legitimate answer.
     */
    private static double selectTacticalSummon(LivingEntity entity, LivingEntity target, double threshold, String logTag) {
        // A null or dead target yields 0, which callers treat as no summon.
        if (entity == null || target == null || !target.m_6084_())
            return 0;
        CompoundTag data = entity.getPersistentData();
        long now = entity.m_9236_().m_46467_();
        double distance = HitboxDistanceHelper.execute(entity, target);
        // A helper result of 999 or more is replaced by the plain distance between the two
        // entities.
        if (distance >= 999) {
            distance = entity.m_20270_(target);
        }
        String unsafeReason = getUnsafeReason(entity, target, distance);
        if (unsafeReason != null) {
            // Defensive rejection.
            logRejection(entity, logTag, unsafeReason);
            return 0;
        }
        ActiveSummons active = scanActiveSummons(entity);
        // With the defaults, one full summon out gives 1.0 + 1.0 = 2.0, which passes. Adding a
        // single Rabbit Escape gives 2.025, which is rejected. The 1.0e-6 margin absorbs rounding
        // from the fractional rabbit weights.
        if (active.weight + INCOMING_WEIGHT > MAX_ACTIVE_WEIGHT + 1.0e-6) {
            logRejection(entity, logTag, String.format("AT_CAPACITY (active weight %.3f)", active.weight));
            return 0;
        }
        boolean airborne = CombatStateObserver.isTargetAirborne(entity, target);
        boolean infinity = isInfinityProtected(target);
        boolean targetAttacking = target.getPersistentData().m_128459_("skill") != 0 || target.f_20911_;
        // Max health is floored at 1 so the ratio never divides by zero.
        double hpRatio = entity.m_21223_() / Math.max(1f, entity.m_21233_());
        double bestRnd = 0;
        double bestScore = 0;
        StringBuilder summary = new StringBuilder();
        for (double rnd : CANDIDATES) {
            if (!isEligible(data, rnd, now, active))
                continue;
            double score = scoreCandidate(rnd, distance, airborne, infinity, hpRatio, targetAttacking, active);
            if (summary.length() > 0) {
                summary.append(", ");
            }
            summary.append(summonName(rnd)).append('=').append(String.format("%.2f", score));
            // The comparison is strict, so ties keep the earlier entry in CANDIDATES order. A
            // score of 0 is never picked because bestScore starts at 0.
            if (score > bestScore) {
                bestScore = score;
                bestRnd = rnd;
            }
        }
        if (bestRnd <= 0) {
            logRejection(entity, logTag, "NO_ELIGIBLE_CANDIDATE");
            return 0;
        }
        if (bestScore < threshold) {
            logRejection(entity, logTag, String.format("BELOW_THRESHOLD best=%s %.2f < %.2f [%s]",
                    summonName(bestRnd), bestScore, threshold, summary.toString()));
            return 0;
        }
        logDecision(entity, "TEN_SHADOWS_TACTICAL_PICK", String.format(
                "[%s] Picked %s (score %.2f >= %.2f). Candidates: %s | dist=%.1f airborne=%b infinity=%b hp=%.0f%% activeWeight=%.2f",
                logTag, summonName(bestRnd), bestScore, threshold, summary.toString(), distance, airborne, infinity,
                hpRatio * 100.0, active.weight));
        return bestRnd;
    }

    /** A candidate is eligible when unlocked, not shelved by fusions, off its own cooldown and not duplicating an active type. */
    private static boolean isEligible(CompoundTag data, double rnd, long now, ActiveSummons active) {
        boolean agitoMerged = data.m_128459_("TenShadowsTechnique13") < 0;
        // Shelved while the Agito fusion stands.
        if (agitoMerged && (rnd == 8 || rnd == 13)) {
            return false;
        }
        // Divine Dog Totality needs exactly one of the two dogs destroyed.
        if (rnd == 7) {
            double d1 = data.m_128459_("TenShadowsTechnique1");
            double d2 = data.m_128459_("TenShadowsTechnique2");
            // Exactly one dog must be at -2 or below while the other is at 0 or above.
            // TenShadowsTechnique3 at -2 or below also excludes the totality.
            boolean progressed = (d1 <= -2 && d2 >= 0) || (d1 >= 0 && d2 <= -2);
            if (!progressed || data.m_128459_("TenShadowsTechnique3") <= -2) {
                return false;
            }
        } else {
            // The unlock key is rnd - 4. Nue (8) reads TenShadowsTechnique4 and Piercing Ox (14)
            // reads TenShadowsTechnique10. A value of 0 or below excludes the candidate.
            if (data.m_128459_("TenShadowsTechnique" + Math.round(rnd - 4)) <= 0) {
                return false;
            }
        }
        // Keep Nue in reserve as Agito fusion material.
        if (rnd == 8 && RESERVE_NUE_FOR_AGITO && data.m_128459_("TenShadowsTechnique13") >= 0
                && (data.m_128459_("TenShadowsTechnique14") >= 1 || data.m_128471_("flag_agito"))) {
            return false;
        }
        // Per-type cooldown.
        if (now < data.m_128454_("JNC_TS_CD_" + (int) rnd)) {
            return false;
        }
        // One summon per number at a time. Divine Dog Totality covers numbers 1-3.
        int[] numbers = rnd == 7
                ? new int[]{1, 2, 3}
                : new int[]{(int) Math.round(rnd - 4)};
        for (int n : numbers) {
            if ((active.typeMask & (1 << n)) != 0) {
                return false;
            }
        }
        return true;
    }

    /** Situational utility: distance band, airborne target, Infinity, own HP and active frontline summons. */
    private static double scoreCandidate(double rnd, double dist, boolean airborne, boolean infinity, double hpRatio, boolean targetAttacking, ActiveSummons active) {
        boolean frontline = false;
        boolean damageDealer = true;
        double score;
        if (rnd == 7) {
            // Divine Dog Totality is strongest up close.
            score = 1.30 * (dist < 6.0 ? 1.15 : (dist <= 24.0 ? 1.0 : 0.75));
            // With the default SAFE_MIN_DISTANCE of 6, the band under 6 is never scored here,
            // because closer targets are rejected earlier. At 10 blocks the score is 1.30, or 0.91
            // with a frontline summon already out.
            frontline = true;
        } else if (rnd == 8) {
            // Nue wants a comfortable lane to connect.
            score = 1.20 * (dist < 6.0 ? 0.8 : (dist <= 40.0 ? 1.1 : 0.9));
            // Airborne-reach summon.
            if (airborne) {
                // Example: Nue at 30 blocks against an airborne target scores 1.20 * 1.1 * 1.5 =
                // 1.98. Under Infinity that drops to 0.495.
                score *= 1.5;
            }
        } else if (rnd == 11) {
            // Max Elephant: ground-based, best at mid range.
            score = 1.10 * (dist < 8.0 ? 1.0 : (dist <= 20.0 ? 1.15 : 0.8));
            if (airborne) {
                score *= 0.6;
            }
            frontline = true;
        } else if (rnd == 12) {
            // Rabbit Escape: not deployed into immediate swing range.
            score = 0.60 * (dist < 8.0 ? 0.8 : 1.0);
            // Punishes big committed swings.
            if (targetAttacking) {
                // Rabbit Escape tops out at 0.60 * 1.2 = 0.72, since no later multiplier raises
                // it. It can pass the 0.45 legacy threshold but never the 1.0 gate threshold.
                score *= 1.2;
            }
            damageDealer = false;
        } else if (rnd == 13) {
            // Round Deer: support summon, no direct pressure.
            score = 0.55;
            // Main recovery reason.
            if (hpRatio < LOW_HP_RATIO) {
                // Below half HP: 0.55 * 2.2 = 1.21, which clears the gate. Above 85%: 0.55 * 0.4 =
                // 0.22.
                score *= 2.2;
            } else if (hpRatio > HIGH_HP_RATIO) {
                score *= 0.4;
            }
            damageDealer = false;
        } else {
            // Piercing Ox: needs some distance to charge.
            score = 1.10 * (dist < 5.0 ? 0.7 : (dist <= 25.0 ? 1.2 : 0.9));
            // This branch is reached only by Piercing Ox (14), the last candidate. At 10 blocks it
            // scores 1.10 * 1.2 = 1.32.
            if (airborne) {
                score *= 0.6;
            }
            frontline = true;
        }
        if (frontline && hpRatio < LOW_HP_RATIO) {
            // A frontline summon takes pressure off at low HP.
            score *= 1.25;
        }
        if (frontline && active.frontline) {
            // Only one frontline summon pressing at a time.
            score *= 0.7;
        }
        if (!frontline && damageDealer && active.frontline) {
            // Frontline already out: favour a ranged damage dealer.
            score *= 1.2;
        }
        // Round Deer supports an active frontline.
        if (rnd == 13 && active.frontline) {
            score *= 1.1;
        }
        // This multiplier is applied last. Round Deer and Rabbit Escape are not damage dealers and
        // keep their score.
        if (infinity && damageDealer) {
            score *= INFINITY_PENALTY;
        }
        return score;
    }

    /** Every hard defensive reason NOT to summon right now, or null. */
    private static String getUnsafeReason(LivingEntity entity, LivingEntity target, double distance) {
        // The checks run in this order, and the first match is the reported reason.
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            // No summon while the own domain is active.
            return "OWN_DOMAIN_ACTIVE";
        }
        if (CombatStateObserver.isTargetDomainActive(target) || CombatStateObserver.isTargetCastingDomain(target)
                || CombatStateObserver.isTargetSelectingDomain(target)) {
            // Target's domain is active or being prepared.
            return "TARGET_DOMAIN";
        }
        if (LethalSkillDetector.isTargetCastingLethalSkill(target)) {
            return "TARGET_LETHAL_CAST";
        }
        if (distance < SAFE_MIN_DISTANCE) {
            // Casting a summon inside melee range is a misplay.
            return String.format("TARGET_TOO_CLOSE (%.1fm)", distance);
        }
        boolean targetAttacking = target.getPersistentData().m_128459_("skill") != 0 || target.f_20911_;
        // This range matters only while the target is attacking, meaning it has a non-zero skill
        // or f_20911_ set.
        if (targetAttacking && distance < SAFE_ATTACK_RANGE) {
            // Do not sit still inside a committed attack to channel.
            return "TARGET_ATTACKING";
        }
        if (entity.f_20916_ > 0) {
            // Currently taking a hit.
            return "BEING_HIT";
        }
        return null;
    }

    /** True when damage summons would be wasted against Infinity. */
    private static boolean isInfinityProtected(LivingEntity target) {
        // Infinity effect, or a Gojo outside domain burnout; neutralization disables both.
        return (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
                || (target instanceof GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity)
                        && !CombatStateObserver.isTargetInDomainBurnout(target))
                && !target.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());
    }

    /**
     * Weight aggregation of the owner's summons currently within radius.
     */
    private static final class ActiveSummons {
        double weight = 0;
        int typeMask = 0;
        boolean frontline = false;
    }

    private static ActiveSummons scanActiveSummons(LivingEntity entity) {
        ActiveSummons result = new ActiveSummons();
        double friendNum = entity.getPersistentData().m_128459_("friend_num");
        // With friend_num 0 no scan is made, and the result stays empty with weight 0.
        if (friendNum == 0) {
            return result;
        }
        TagKey<EntityType<?>> tag = TagKey.m_203882_(Registries.f_256939_,
                new ResourceLocation("jujutsucraft", "ten_shadows_technique"));
        // A counted summon shares this entity's friend_num and carries the Ambush flag. The caster
        // itself and domain-spawned summons are excluded.
        List<LivingEntity> owned = entity.m_9236_().m_6443_(LivingEntity.class,
                entity.m_20191_().m_82400_(ACTIVE_SCAN_RADIUS),
                c -> c != entity && c.m_6084_() && !c.m_213877_()
                        && c.m_6095_().m_204039_(tag)
                        // Domain-spawned summons are not counted.
                        && !c.getPersistentData().m_128471_("domain_entity")
                        && c.getPersistentData().m_128459_("friend_num") == friendNum
                        && c.getPersistentData().m_128471_("Ambush"));
        for (LivingEntity summon : owned) {
            // Rabbit Escape counts only fractionally.
            double weight = summon instanceof RabbitEscapeEntity ? 0.025 : 1.0;
            result.weight += weight;
            int number = (int) Math.round(ReturnTenShadowsNumProcedure.execute(summon));
            // Only bits 1 to 30 are set, which keeps the shift clear of bit 0 and the int sign
            // bit. Summons with other numbers still add weight.
            if (number > 0 && number < 31) {
                result.typeMask |= (1 << number);
            }
            // Numbers 1, 2, 3, 7 and 10 count as frontline, plus Mahoraga and Agito. These match
            // the frontline candidates Divine Dog Totality, Max Elephant (number 7) and Piercing
            // Ox (number 10).
            if (number == 1 || number == 2 || number == 3 || number == 7 || number == 10
                    || SukunaMahoragaAgitoSynergy.isMahoraga(summon) || SukunaMahoragaAgitoSynergy.isAgito(summon)) {
                result.frontline = true;
            }
        }
        return result;
    }

    // Matches the skill mapping in run() (600 + rnd).
    private static String summonName(double rnd) {
        return switch ((int) rnd) {
            case 7 -> "DIVINE_DOG_TOTALITY";
            case 8 -> "NUE";
            case 11 -> "MAX_ELEPHANT";
            case 12 -> "RABBIT_ESCAPE";
            case 13 -> "ROUND_DEER";
            case 14 -> "PIERCING_OX";
            default -> "TEN_SHADOWS_" + (int) rnd;
        };
    }

    private static void logDecision(LivingEntity entity, String summonName, String message) {
        if (!LOG_DECISIONS)
            return;
        if (entity instanceof BaseNeuralEntity neural) {
            NeuralAILogger.logReaction(neural, summonName, message);
        }
    }

    // Anti-spam wrapper: rejection details are high-frequency by nature.
    private static void logRejection(LivingEntity entity, String logTag, String reason) {
        if (!LOG_DECISIONS)
            return;
        if (!(entity instanceof BaseNeuralEntity))
            return;
        long now = entity.m_9236_().m_46467_();
        CompoundTag data = entity.getPersistentData();
        if (now < data.m_128454_("JNC_TS_NextRejectLog"))
            return;
        // Both log tags share one stamp. A legacy rejection therefore silences gate rejections for
        // the interval, and the reverse is also true.
        data.m_128356_("JNC_TS_NextRejectLog", now + Math.max(1, REJECTION_LOG_INTERVAL_TICKS));
        logDecision(entity, "TEN_SHADOWS_TACTICAL_SKIP", "[" + logTag + "] No summon: " + reason);
    }
}
