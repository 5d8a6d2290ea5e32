/*
 * Turns a neural mob and its current combat target into a fixed-length float vector for
 * NeuralCombatEngine, and keeps five decaying estimates of the target's habits: blocking, rushing,
 * retreating, swinging and skill use. reset seeds those estimates from the target's opponent
 * profile or zeroes them. updateTendencies blends the current frame into them and writes them back
 * to that profile. observeState then copies them into their slots alongside live readings. The
 * many static methods only forward to CombatStateEvaluator or MahoragaAdaptationTracker and return
 * their results unchanged.
 */
package net.velvaro.ai.state;

import java.util.List;

import net.api.JJCLibraryAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.registry.MemoryTypesRegistry;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.tslat.smartbrainlib.util.BrainUtils;

public class CombatStateObserver {

    /**
     * Moving averages kept in [0,1]. Each update keeps 95% of the old value and adds 0.05 when the
     * behaviour is seen, so a behaviour seen on every call converges toward 1.0.
     */
    private float targetBlockRatio = 0.0f;
    private float targetAggressiveRatio = 0.0f;
    private float targetEvasiveRatio = 0.0f;
    private float targetAttackFrequency = 0.0f;
    private float targetSkillFrequency = 0.0f;

    /**
     * Same as reset with no target, which always zeroes all five estimates.
     */
    public void reset() { reset(null); }

    public void reset(LivingEntity target) {
        if (target != null) {
            net.velvaro.ai.memory.OpponentMemory mem =
                    net.velvaro.ai.memory.OpponentMemoryManager.getOrCreateProfile(target);
            // Only a profile with at least one past encounter is used, so an opponent met for the
            // first time falls through and starts from zero.
            if (mem != null && mem.getEncountersCount() > 0) {
                targetBlockRatio         = mem.getKnownBlockRatio();
                targetAggressiveRatio    = mem.getKnownAggressiveRatio();
                targetEvasiveRatio       = mem.getKnownEvasiveRatio();
                targetAttackFrequency    = mem.getKnownAttackFrequency();
                targetSkillFrequency     = mem.getKnownSkillFrequency();
                return;
            }
        }
        targetBlockRatio = targetAggressiveRatio = targetEvasiveRatio
                = targetAttackFrequency = targetSkillFrequency = 0.0f;
    }


    /**
     * Each call moves every estimate by one decay step, so how fast they change depends on how
     * often this is called; a null or invalid target leaves them untouched. A target that blocks
     * on every call, starting from 0, reaches 1 - 0.95^n, about 0.40 after 10 calls.
     */
    public void updateTendencies(BaseNeuralEntity entity, LivingEntity target) {
        if (target == null || !net.velvaro.entity.mob.BaseNeuralEntity.isValidCombatTarget(entity, target)) {
            return;
        }

        boolean isBlocking = isTargetGuarding(target);
        targetBlockRatio = targetBlockRatio * 0.95f + (isBlocking ? 0.05f : 0.0f);

        Vec3 selfPos = entity.m_20182_();
        Vec3 targetPos = target.m_20182_();
        Vec3 targetVel = target.m_20184_();
        // Unit direction from the target toward this entity. Its dot product with the target's
        // normalised velocity is +1 when the target moves straight at us and -1 when it moves
        // straight away.
        Vec3 dirToSelf = selfPos.m_82546_(targetPos).m_82541_();
        Vec3 velDir = targetVel.m_82541_();
        double dot = velDir.m_82526_(dirToSelf);
        double speed = targetVel.m_82553_();

        // The speed gate keeps a near-still target from counting as either. The ±0.4 limits leave
        // movement more than about 66° off the line, roughly sideways, counted as neither.
        boolean isRushing    = speed > 0.1 && dot > 0.4;
        boolean isRetreating = speed > 0.1 && dot < -0.4;

        targetAggressiveRatio = targetAggressiveRatio * 0.95f + (isRushing    ? 0.05f : 0.0f);
        targetEvasiveRatio    = targetEvasiveRatio    * 0.95f + (isRetreating  ? 0.05f : 0.0f);


        boolean isAttacking = target.f_20911_;
        targetAttackFrequency = targetAttackFrequency * 0.95f + (isAttacking ? 0.05f : 0.0f);


        double currentSkill = target.getPersistentData().m_128459_("skill");
        // Skill use counts when the persistent "skill" value is non-zero, PRESS_Z is set, or a
        // domain is being selected or cast.
        boolean isInitiatingDomain = isTargetCastingDomain(target) || isTargetSelectingDomain(target);
        boolean isUsingSkill = currentSkill != 0.0 || target.getPersistentData().m_128471_("PRESS_Z") || isInitiatingDomain;

        targetSkillFrequency = targetSkillFrequency * 0.95f + (isUsingSkill ? 0.05f : 0.0f);

        // Pushed into the shared profile on every call, which is what reset reads back on a later
        // encounter.
        net.velvaro.ai.memory.OpponentMemory mem =
                net.velvaro.ai.memory.OpponentMemoryManager.getOrCreateProfile(target);
        if (mem != null) {
            mem.updateLiveTendencies(
                    targetBlockRatio, targetAggressiveRatio, targetEvasiveRatio,
                    targetAttackFrequency, targetSkillFrequency);
        }
    }

    public static boolean isTargetGuarding(LivingEntity target) {
        return CombatStateEvaluator.isTargetGuarding(target);
    }

    public static boolean isTargetJustGuarding(LivingEntity target) {
        return CombatStateEvaluator.isTargetJustGuarding(target);
    }

    public static boolean isTargetGuardCooldown(LivingEntity target) {
        return CombatStateEvaluator.isTargetGuardCooldown(target);
    }

    public static boolean isTargetHealing(LivingEntity target) {
        return CombatStateEvaluator.isTargetHealing(target);
    }

    public static boolean isTargetVulnerable(LivingEntity target) {
        return CombatStateEvaluator.isTargetVulnerable(target);
    }

    public static boolean isTargetAirborne(LivingEntity target) {
        return CombatStateEvaluator.isTargetAirborne(target);
    }

    public static boolean isTargetAirborne(LivingEntity self, LivingEntity target) {
        return CombatStateEvaluator.isTargetAirborne(self, target);
    }

    public static boolean isTargetDescending(LivingEntity self, LivingEntity target) {
        return CombatStateEvaluator.isTargetDescending(self, target);
    }

    public static boolean isTargetSelectingDomain(LivingEntity target) {
        return CombatStateEvaluator.isTargetSelectingDomain(target);
    }

    public static boolean isTargetCastingDomain(LivingEntity target) {
        return CombatStateEvaluator.isTargetCastingDomain(target);
    }

    public static boolean isTargetDomainActive(LivingEntity target) {
        return CombatStateEvaluator.isTargetDomainActive(target);
    }

    public static boolean isTargetInDomainBurnout(LivingEntity target) {
        return CombatStateEvaluator.isTargetInDomainBurnout(target);
    }

    public static double getTargetActiveDomainId(LivingEntity target) {
        return CombatStateEvaluator.getTargetActiveDomainId(target);
    }

    public static String getDomainName(double domainId) {
        return CombatStateEvaluator.getDomainName(domainId);
    }

    public static int getDomainDuration(LivingEntity target) {
        return CombatStateEvaluator.getDomainDuration(target);
    }

    public static boolean isDomainClashing(LivingEntity self, LivingEntity target) {
        return CombatStateEvaluator.isDomainClashing(self, target);
    }

    public static boolean isDomainImminentCollapse(LivingEntity self, LivingEntity target) {
        return CombatStateEvaluator.isDomainImminentCollapse(self, target);
    }

    public static double calculateDomainPower(LivingEntity target) {
        return CombatStateEvaluator.calculateDomainPower(target);
    }

    public static boolean isAdaptedToDomain(LivingEntity self, LivingEntity target) {
        return MahoragaAdaptationTracker.isAdaptedToDomain(self, target);
    }

    public static boolean isAdaptedToInfinity(LivingEntity self) {
        return MahoragaAdaptationTracker.isAdaptedToInfinity(self);
    }

    public static double getTargetTechniqueId(LivingEntity target) {
        return CombatStateEvaluator.getTargetTechniqueId(target);
    }

    public static String getTargetTechniqueName(LivingEntity target) {
        return CombatStateEvaluator.getTargetTechniqueName(target);
    }

    public static double getDomainRadius(LivingEntity target) {
        return CombatStateEvaluator.getDomainRadius(target);
    }

    public static net.minecraft.world.phys.Vec3 getDomainCenter(LivingEntity target) {
        return CombatStateEvaluator.getDomainCenter(target);
    }

    /**
     * Each slot's meaning is fixed by its index, so reordering or repurposing slots changes what
     * the network receives. The array starts zeroed, and slots up to 39 are written, so INPUT_SIZE
     * must be at least 40 or an index exception follows. Most slots are clamped to [0,1]; the
     * signed ones are clamped to [-1,1].
     */
    public float[] observeState(BaseNeuralEntity entity, LivingEntity target) {
        float[] state = new float[NeuralCombatEngine.INPUT_SIZE];

        // Without a valid target only own health is set, and it is not clamped here; every other
        // slot stays 0.
        if (target == null || !BaseNeuralEntity.isValidCombatTarget(entity, target)) {
            state[0] = entity.m_21223_() / entity.m_21233_();
            return state;
        }

        state[0] = Mth.m_14036_(entity.m_21223_() / entity.m_21233_(), 0.0f, 1.0f);
        state[1] = Mth.m_14036_(target.m_21223_() / target.m_21233_(), 0.0f, 1.0f);
        // Distance is scaled over 32 blocks, so 32 or more reads 1.0. Target speed is clamped at 1
        // without scaling.
        state[2] = Mth.m_14036_(entity.m_20270_(target) / 32.0f, 0.0f, 1.0f);
        state[3] = Mth.m_14036_((float) target.m_20184_().m_82553_(), 0.0f, 1.0f);


        // Guard states are checked in priority order: a just-guard reads 1.0 over a plain guard at
        // 0.6, and a guard cooldown is encoded as negative.
        if (isTargetJustGuarding(target)) {
            state[4] = 1.0f;
        } else if (isTargetGuarding(target)) {
            state[4] = 0.6f;
        } else if (isTargetGuardCooldown(target)) {
            state[4] = -0.5f;
        } else {
            state[4] = 0.0f;
        }
        state[5] = isTargetVulnerable(target) ? 1.0f : 0.0f;
        state[6] = getBoundaryProximity(entity);
        // Positive when this entity is higher or rising faster than the target. For example,
        // standing 4 blocks above with equal vertical speed gives 4/8 = 0.5.
        double yDiff = (entity.m_20186_() - target.m_20186_()) / 8.0;
        double vyDiff = (entity.m_20184_().f_82480_ - target.m_20184_().f_82480_) * 0.5;
        state[7] = (float) Mth.m_14008_(yDiff + vyDiff, -1.0, 1.0);
        
        double activeSkill = target.getPersistentData().m_128459_("skill");
        // Remainder of |skill| after dividing by 100, scaled over 25. For example, skill 1203
        // gives 3, which becomes 0.12; remainders of 25 or more saturate at 1.
        double skillSubTier = Math.abs(activeSkill) % 100;
        state[8] = Mth.m_14036_((float)(skillSubTier / 25.0), 0.0f, 1.0f);
        state[9] = Mth.m_14036_(targetBlockRatio, 0.0f, 1.0f);
        state[10] = Mth.m_14036_(targetAggressiveRatio, 0.0f, 1.0f);
        state[11] = Mth.m_14036_(targetEvasiveRatio, 0.0f, 1.0f);
        double inherentTechId = getTargetTechniqueId(target);
        // The active skill, scaled over 5000, wins; otherwise the target's inherent technique id,
        // scaled over 50, is used. Technique 21 with no active skill gives 0.42.
        if (activeSkill != 0.0) {
            state[12] = (float) Mth.m_14008_(activeSkill / 5000.0, -1.0, 1.0);
        } else if (inherentTechId != 0.0) {
            state[12] = (float) Mth.m_14008_(inherentTechId / 50.0, -1.0, 1.0);
        } else {
            state[12] = 0.0f;
        }
        double cnt1 = target.getPersistentData().m_128459_("cnt1");
        state[13] = (float) Mth.m_14008_(cnt1 / 40.0, 0.0, 1.0);
        // Any one of four signals counts as mid-attack: a positive Damage value, the attack flag,
        // the ATTACKING effect, or a swing.
        boolean activeDamageFrames = target.getPersistentData().m_128459_("Damage") > 0.0
                || target.getPersistentData().m_128471_("attack")
                || target.m_21023_(JujutsucraftModMobEffects.ATTACKING.get())
                || target.f_20911_;
        state[14] = activeDamageFrames ? 1.0f : 0.0f;
        state[15] = Mth.m_14036_(targetSkillFrequency, 0.0f, 1.0f);

        // A missing memory counts as zero incoming attacks, and four or more saturate at 1. The
        // same list is reused for slot 35 below.
        List<Entity> attacks = BrainUtils.getMemory(entity, MemoryTypesRegistry.JJC_INCOMING_ATTACKS.get());
        int incomingCount = attacks != null ? attacks.size() : 0;
        state[16] = Mth.m_14036_(incomingCount / 4.0f, 0.0f, 1.0f);

        boolean selfHasDomain = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        boolean targetHasDomain = isTargetDomainActive(target);
        
        // When both domains are up, imminent collapse reads 1.0; otherwise the power gap over 20
        // is used, positive when the target is stronger. Target 30 against self 20 gives 0.5. Only
        // the target's domain reads 1.0, only our own reads -1.0.
        if (selfHasDomain && targetHasDomain) {
            if(isDomainImminentCollapse(entity, target)) {
                state[17] = 1.0f;
            } else {
                double selfPower = calculateDomainPower(entity);
                double targetPower = calculateDomainPower(target);
                state[17] = (float) Mth.m_14008_((targetPower - selfPower) / 20.0, -1.0, 1.0);
            }
        } else if (targetHasDomain) {
            state[17] = 1.0f;
        } else if (selfHasDomain) {
            state[17] = -1.0f;
        } else {
            state[17] = 0.0f;
        }

        // Target exhaustion is the largest of three ratios: fatigue duration over 6000 ticks,
        // backsteps used out of 5, and double jumps used out of 5. For example, 2 backsteps left
        // gives 0.6. With no double-jump charges the jump term is 1 in the air and 0 on the
        // ground.
        float fatigueDuration = 0;
        if (target.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())) {
            fatigueDuration = target.m_21124_(JujutsucraftModMobEffects.FATIGUE.get()).m_19557_();
        }
        float fatigueRatio = Mth.m_14036_(fatigueDuration / 6000.0f, 0.0f, 1.0f);
        int targetRemainingBacksteps = CombatStateEvaluator.getTargetBackstepCharges(target);
        float backstepDepletedRatio = Mth.m_14036_(1.0f - (targetRemainingBacksteps / 5.0f), 0.0f, 1.0f);
        int targetDoubleJumps = CombatStateEvaluator.getTargetDoubleJumpCharges(target);
        float doubleJumpDepletedRatio = targetDoubleJumps > 0
                ? Mth.m_14036_(1.0f - (targetDoubleJumps / 5.0f), 0.0f, 1.0f)
                : (target.m_20096_() ? 0.0f : 1.0f);
        state[18] = Math.max(fatigueRatio, Math.max(backstepDepletedRatio, doubleJumpDepletedRatio));

        // Infinity only counts when this entity has no way to bypass it.
        boolean targetHasInfinity = target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        boolean entityCanBypassInfinity = CombatStateEvaluator.canBypassInfinity(entity);
        state[19] = (targetHasInfinity && !entityCanBypassInfinity) ? 1.0f : 0.0f;

        boolean inZone = entity.m_21023_(JujutsucraftModMobEffects.ZONE.get());
        state[20] = inZone ? 1.0f : 0.0f;
        // Charges are the effect amplifier plus one, over 5; without the effect the slot reads 0.
        float entityDoubleJumpCharges = 0.0f;
        if (entity.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get())) {
            entityDoubleJumpCharges = (entity.m_21124_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get()).m_19564_() + 1) / 5.0f;
        }
        state[21] = entityDoubleJumpCharges;
        double targetGrade = JJCLibraryAPI.getGradeLevel(target);
        
        state[22] = (float) Mth.m_14008_(targetGrade / 20.0, 0.0, 1.0);

        boolean targetHasBarrierBuff = target.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())
                || target.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())
                || target.m_21023_(JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get());
        state[23] = targetHasBarrierBuff ? 1.0f : 0.0f;
        // Adaptation slots are filled only for the Mahoraga entity; every other entity gets zeros.
        if (entity instanceof NeuralMahoragaEntity mahoraga) {
            MahoragaAdaptationTracker.AdaptationSnapshot snap =
                    MahoragaAdaptationTracker.getSnapshot(mahoraga, target);
            state[24] = snap.targetProgress();
            state[25] = snap.isWorldSlashReady() ? 1.0f : 0.0f;
        } else {
            state[24] = 0.0f;
            state[25] = 0.0f;
        }
        state[26] = NeuralLogicEvaluator.getGlobalCooldownRatio(entity);
        state[27] = NeuralLogicEvaluator.getBurnoutRatio(entity);
        // Dot of the target's look vector with the direction toward this entity, which is 1 when
        // it looks straight at us. When the two are nearly coincident (squared length ≤ 1e-5), the
        // slot reads 0 instead of normalising a near-zero vector.
        Vec3 dirToAi = entity.m_20182_().m_82546_(target.m_20182_());
        if (dirToAi.m_82556_() > 1.0e-5) {
            dirToAi = dirToAi.m_82541_();
            Vec3 targetLook = target.m_20154_().m_82541_();
            state[28] = (float) Mth.m_14008_(targetLook.m_82526_(dirToAi), -1.0, 1.0);
        } else {
            state[28] = 0.0f;
        }
        // Focus is 1 when aimed at us, -1 when aimed elsewhere, 0 when there is none. For mobs it
        // uses their attack target. For players it uses the last entity they hurt, or else facing
        // us (slot 28 above 0.8, so slot 28 must be set first) while swinging or dealing damage.
        if (target instanceof net.minecraft.world.entity.Mob mobTarget) {
            LivingEntity mobAggro = mobTarget.m_5448_();
            if (mobAggro == entity) {
                state[29] = 1.0f;
            } else if (mobAggro != null) {
                state[29] = -1.0f;
            } else {
                state[29] = 0.0f;
            }
        } else if (target instanceof Player playerTarget) {
            LivingEntity lastHurt = playerTarget.m_21214_();
            if (lastHurt == entity) {
                state[29] = 1.0f;
            } else if (lastHurt != null) {
                state[29] = -1.0f;
            } else if (state[28] > 0.8f && (playerTarget.f_20911_ || playerTarget.getPersistentData().m_128459_("Damage") > 0.0)) {
                state[29] = 1.0f;
            } else {
                state[29] = 0.0f;
            }
        } else {
            state[29] = 0.0f;
        }

        boolean targetInZone = target.m_21023_(JujutsucraftModMobEffects.ZONE.get());
        state[30] = targetInZone ? 1.0f : 0.0f;
        state[31] = (float) Mth.m_14008_(target.getPersistentData().m_128459_("Damage") / 24.0, 0.0, 1.0);
        // The score starts at 1 and adds terms for the ZONE and DEEP_CONCENTRATION levels,
        // SPECIAL, technique 21, the target's missing health from slot 1, and cnt6. It is then
        // mapped through 1 - 0.998^n, which climbs slowly toward 1. The base alone gives about
        // 0.002; ZONE at amplifier 0 makes n=3, about 0.006.
        double bfNum = 1.0;
        if (target.m_21023_(JujutsucraftModMobEffects.ZONE.get())) bfNum += 2 + target.m_21124_(JujutsucraftModMobEffects.ZONE.get()).m_19564_();
        if (target.m_21023_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get())) bfNum += 75 + (5 * (target.m_21124_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get()).m_19564_() + 1));
        if (target.m_21023_(JujutsucraftModMobEffects.SPECIAL.get())) bfNum += 5;
        if (CombatStateEvaluator.getTargetTechniqueId(target) == 21) bfNum += 3;
        bfNum += (1.0 - state[1]) * 2.0;
        bfNum += target.getPersistentData().m_128459_("cnt6") * 2.0;
        state[32] = (float) Mth.m_14008_(1.0 - Math.pow(0.998, bfNum), 0.0, 1.0);
        boolean selfDesperate = entity.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())
                || entity.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get())
                || entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get());
        state[33] = selfDesperate ? 1.0f : 0.0f;
        // Scans other valid, living combatants in the bounding box inflated by 16, skipping the
        // primary target. Slot 34 is the nearest one's distance over 32, and reads 1.0 when none
        // exist because 999 clamps. Slot 36 flags two or more within 6 blocks.
        double minSecDist = 999.0;
        int surroundCount = 0;
        List<LivingEntity> nearby = entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(16.0),
                e -> e != entity && e.m_6084_() && BaseNeuralEntity.isValidCombatTarget(entity, e));
        for (LivingEntity e : nearby) {
            if (e == target) continue;
            double d = entity.m_20270_(e);
            if (d < minSecDist) minSecDist = d;
            if (d <= 6.0) surroundCount++;
        }
        state[34] = (float) Mth.m_14008_(minSecDist / 32.0, 0.0, 1.0);
        state[36] = surroundCount >= 2 ? 1.0f : 0.0f;
        // Keeps the largest |dot| among incoming attacks behind this entity's look direction, so
        // 1.0 means an attack directly behind; attacks in front leave it 0.
        float offscreenDot = 0.0f;
        if (attacks != null && !attacks.isEmpty()) {
            Vec3 look = entity.m_20154_();
            for (Entity atk : attacks) {
                Vec3 dir = atk.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                float dot = (float) look.m_82526_(dir);
                if (dot < 0.0f) offscreenDot = Math.max(offscreenDot, Math.abs(dot));
            }
        }
        state[35] = offscreenDot;
        // Cursed energy as current over max, with max floored at 1 to avoid dividing by zero. A
        // player without the capability, and every non-player, reads full (1.0).
        if (target instanceof Player playerTarget) {
            state[37] = (float) playerTarget.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .map(vars -> {
                        float maxCE = (float) Math.max(1.0, vars.PlayerCursePowerMAX);
                        return (float) Mth.m_14008_(vars.PlayerCursePower / maxCE, 0.0, 1.0);
                    })
                    .orElse(1.0f);
        } else {
            state[37] = 1.0f;
        }

        state[38] = CombatStateEvaluator.getSimpleDomainRatio(entity);
        state[39] = CombatStateEvaluator.getSimpleDomainRatio(target);
        
        return state;
    }
    /**
     * Horizontal distance from the middle of the arena's centre block, as a fraction of the
     * radius, clamped to 1 at or past the edge. It reads 0 when no arena is active.
     */
    public float getBoundaryProximity(BaseNeuralEntity entity) {
        ArenaInstance arena = ArenaManager.getActiveArena();
        if (arena == null || entity == null) return 0.0f;

        double dx = entity.m_20185_() - (arena.center.m_123341_() + 0.5);
        double dz = entity.m_20189_() - (arena.center.m_123343_() + 0.5);
        double distFromCenter = Math.sqrt(dx * dx + dz * dz);
        return (float) Mth.m_14008_(distFromCenter / arena.radius, 0.0, 1.0);
    }

    public float getTargetBlockRatio()        { return targetBlockRatio; }
    public float getTargetAggressiveRatio()   { return targetAggressiveRatio; }
    public float getTargetEvasiveRatio()      { return targetEvasiveRatio; }
    public float getTargetAttackFrequency()   { return targetAttackFrequency; }
    public float getTargetSkillFrequency()    { return targetSkillFrequency; }
}
