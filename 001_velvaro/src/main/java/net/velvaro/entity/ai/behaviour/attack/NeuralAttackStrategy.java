package net.velvaro.entity.ai.behaviour.attack;

import java.util.List;

import net.api.PermissionsAPI;
import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DetectEnemyProjectileProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.GetReachProcedure;
import net.mcreator.jujutsucraft.procedures.GetWeaponSizeProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.mcreator.jujutsucraft.procedures.LogicRifleProcedure;
import net.mcreator.jujutsucraft.procedures.ReturnEntitySizeProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateEvaluator;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Static utility class for combat move selection and timing.
 * Uses weighted probabilistic move selection based on distance bands,
 * combat action, cognitive stance, and move eligibility.
 *
 * All methods are static stateless — call from behaviours.
 */
public class NeuralAttackStrategy {

    // ========== MOVE IDS ==========
    public static final int MOVE_WEAK_PUNCH = 1;
    public static final int MOVE_STRONG_PUNCH = 2;
    public static final int MOVE_CONTINUE_PUNCH = 3;
    public static final int MOVE_JUMP_ATTACK = 4;
    public static final int MOVE_RUN_ATTACK = 5;
    public static final int MOVE_OVERHEAD_ATTACK = 6;
    public static final int MOVE_SPEED_ATTACK = 7;

    // ========== COMBAT RANGE ==========

    /**
     * Computes the mob's effective combat range based on weapon properties and entity size.
     */
    public static double computeCombatRange(LivingEntity entity) {
        double weaponSize = Math.max(0.1, GetWeaponSizeProcedure.execute(entity));
        double attackReach = Math.max(0.1, GetReachProcedure.execute(entity));
        double baseSize = Math.max(0.1, ReturnEntitySizeProcedure.execute(entity));
        double prod = Math.max(0.01, weaponSize * attackReach);
        // Size enters squared but weapon size and reach only through the square root of their
        // product. Example: size 1.5, weapon 1, reach 4 gives 2.25 × 2 = 4.5. The floors keep zero
        // or negative inputs from producing a zero range, so the smallest possible result is
        // 0.001.
        return baseSize * baseSize * Math.sqrt(prod);
    }

    // ========== FRONTAL DANGER DETECTION ==========

    /**
     * Checks if there is a dangerous entity or projectile in front of the entity.
     *
     * @param world   the server level
     * @param entity  the observing entity
     * @param range   the entity's combat range
     * @return true if a dangerous threat is detected in the area ahead
     */
    public static boolean isFrontalDangerPresent(ServerLevel world, LivingEntity entity, double range) {
        // A non-finite or non-positive range would make an empty or invalid search box, so 2.0 is
        // used instead.
        if (!Double.isFinite(range) || range <= 0.0) {
            range = 2.0;
        }

        // Adding 90° to the yaw makes cos/sin give the facing direction on x/z. Negating
        // sin(pitch) moves the point down when the entity looks down, since a positive pitch means
        // looking down.
        double yaw = Math.toRadians(entity.m_146908_() + 90.0F);
        double pitch = Math.toRadians(entity.m_146909_());
        double dis = 2.5 * range;

        double xPos = entity.m_20185_() + Math.cos(yaw) * Math.cos(pitch) * dis;
        double yPos = entity.m_20186_() + entity.m_20206_() * 0.75 + Math.sin(pitch) * -1.0 * dis;
        double zPos = entity.m_20189_() + Math.sin(yaw) * Math.cos(pitch) * dis;

        // A NaN or infinite position would build a meaningless box, so the check reports no danger
        // instead.
        if (!Double.isFinite(xPos) || !Double.isFinite(yPos) || !Double.isFinite(zPos)) {
            return false;
        }

        Vec3 center = new Vec3(xPos, yPos, zPos);
        // Inflating by 3×range per side gives a box 6×range wide centred 2.5×range ahead, so it
        // reaches back past the entity itself. With range 2 the centre is 5 ahead and the box
        // spans from 1 behind to 11 ahead, which is why the observer has to be skipped below.
        List<Entity> entitiesFound = world.m_6443_(Entity.class,
                new AABB(center, center).m_82400_(6.0 * range / 2.0), e -> true);

        for (Entity entityIterator : entitiesFound) {
            if (entity == entityIterator || !entityIterator.m_6084_()) {
                continue;
            }

            if (entityIterator instanceof Projectile) {
                if (DetectEnemyProjectileProcedure.execute(entity, entityIterator)) {
                    return true;
                }
            } else {
                boolean logicAttack = LogicAttackProcedure.execute(world, entity, entityIterator);
                if (logicAttack) {
                    // Under Infinity, only attackers that can bypass it count, unless neutralized
                    if (entity.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
                        boolean hasNeutralization = entity.m_21023_(
                                JujutsucraftModMobEffects.NEUTRALIZATION.get());
                        if (!hasNeutralization && !CombatStateEvaluator.canBypassInfinity(entityIterator)) {
                            continue;
                        }
                    }

                    // Only entities carrying both a positive "Damage" and a positive "skill" value
                    // count as an active threat. A plain hostile mob in the box does not.
                    if (entityIterator.getPersistentData().m_128459_("Damage") > 0
                            && entityIterator.getPersistentData().m_128459_("skill") > 0
                            && entityIterator.m_6084_()) {
                        return true;
                    }

                    if (entityIterator.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                            new ResourceLocation("forge", "ranged_ammo")))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // ========== DISTANCE CALCULATION ==========

    /**
     * Gets the distance to the current target, falling back step by step
     * when a measurement is unavailable.
     */
    public static double getTargetDistance(LivingEntity entity) {
        double distance = HitboxDistanceHelper.execute(entity);
        // 999 or more marks "unavailable". If no fallback succeeds the value stays at 999 or more,
        // which selectCombatMove then puts in its farthest band unless range is at least about 50.
        if (distance >= 999) {
            distance = GetDistanceProcedure.execute(entity);
        }
        if (distance >= 999 && entity instanceof Mob mob && mob.m_5448_() != null) {
            distance = entity.m_20270_(mob.m_5448_());
        }
        if (!Double.isFinite(distance)) {
            distance = 5.0;
        }
        // The floor of 0.1 keeps a zero or negative measurement out of the distance bands.
        return Math.max(0.1, distance);
    }

    // ========== BARRAGE ==========

    /**
     * Determines if bullet/barrage attacks are available.
     */
    public static boolean canBarrage(LivingEntity entity, boolean cooltimeDefault) {
        boolean cantBarrage = PermissionsAPI.cantBarrageAttack(entity)
                || entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                        new ResourceLocation("jujutsucraft", "cant_barrage_attack")));
        if (!cantBarrage && !cooltimeDefault) {
            int specialAmp = AIUtils.hasEffect(entity,
                    JujutsucraftModMobEffects.SPECIAL.get())
                    ? entity.m_21124_(JujutsucraftModMobEffects.SPECIAL.get()).m_19564_() : 0;
            // Amplifier 0 (level I) of SPECIAL still allows barrage. Level II and above block it,
            // as do a permission deny, the tag, or the default cooltime.
            return specialAmp < 1;
        }
        return false;
    }

    // ========== MOVE AVAILABILITY ==========

    /**
     * Determines if jumping attack is available.
     * Uses permissions, entity type tags and active effects.
     */
    public static boolean canJumpAttack(LivingEntity entity, boolean cooltimeCombat,
                                        double distance, boolean danger) {
        boolean jumpingAttackable = PermissionsAPI.canUseJumpingAttack(entity)
                || entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                        new ResourceLocation("jujutsucraft", "jumping_attackable")));
        if (!jumpingAttackable) {
            int physGifted = AIUtils.hasEffect(entity,
                    JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get())
                    ? entity.m_21124_(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get()).m_19564_() : 0;
            // An amplifier above 3 means level V or higher. Below that, only the permission, the
            // tag or INSECT_ARMOR_TECHNIQUE enables the move.
            if (physGifted > 3
                    || entity.m_21023_(JujutsucraftModMobEffects.INSECT_ARMOR_TECHNIQUE.get())) {
                jumpingAttackable = true;
            }
        }
        // The bounds are exclusive, so exactly 8.0 or 32.0 blocks rules the jump out. Any frontal
        // danger also rules it out.
        return jumpingAttackable && !cooltimeCombat
                && distance > 8.0 && distance < 32.0 && !danger;
    }

    /**
     * Determines if running attack is available.
     * Uses permissions, entity type tags and active effects.
     */
    public static boolean canRunAttack(LivingEntity entity, boolean cooltimeCombat) {
        boolean runningAttackable = PermissionsAPI.canUseRunningAttack(entity)
                || entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                        new ResourceLocation("jujutsucraft", "running_attackable")));
        if (!runningAttackable) {
            int physGifted = AIUtils.hasEffect(entity,
                    JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get())
                    ? entity.m_21124_(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get()).m_19564_() : 0;
            if (physGifted > 3
                    || entity.m_21023_(JujutsucraftModMobEffects.MYTHICAL_BEAST_AMBER_EFFECT.get())
                    || entity.m_21023_(JujutsucraftModMobEffects.INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT.get())) {
                runningAttackable = true;
            }
        }
        if (runningAttackable && !cooltimeCombat) {
            int neutralization = AIUtils.hasEffect(entity,
                    JujutsucraftModMobEffects.NEUTRALIZATION.get())
                    ? entity.m_21124_(JujutsucraftModMobEffects.NEUTRALIZATION.get()).m_19564_() : 0;
            return neutralization < 1 || entity.m_21023_(MobEffects.f_19612_);
        }
        return false;
    }

    /**
     * Determines if overhead attack is available.
     * Uses permissions, entity type tags and active effects.
     */
    public static boolean canOverheadAttack(LivingEntity entity, boolean cooltimeCombat, double distance) {
        boolean overheadAttackable = PermissionsAPI.canUseOverheadAttack(entity)
                || entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                        new ResourceLocation("jujutsucraft", "overhead_attackable")));
        if (!overheadAttackable) {
            int physGifted = AIUtils.hasEffect(entity,
                    JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get())
                    ? entity.m_21124_(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get()).m_19564_() : 0;
            if (physGifted > 3
                    || entity.m_21023_(JujutsucraftModMobEffects.INSECT_ARMOR_TECHNIQUE.get())) {
                overheadAttackable = true;
            }
        }
        return overheadAttackable && !cooltimeCombat && distance < 8.0;
    }

    /**
     * Determines if speed attack is available.
     * Uses permissions, an entity type tag (20% chance) and active effects.
     */
    public static boolean canSpeedAttack(LivingEntity entity, boolean cooltimeCombat, double distance) {
        boolean speedAttackable = PermissionsAPI.canUseSpeedAttack(entity)
                || (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
                        new ResourceLocation("jujutsucraft", "speed_attackable"))) && Math.random() < 0.2);
        if (!speedAttackable) {
            if (entity.m_21023_(JujutsucraftModMobEffects.INSECT_ARMOR_TECHNIQUE.get())
                    || entity.m_21023_(JujutsucraftModMobEffects.INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_EFFECT.get())) {
                speedAttackable = true;
            }
        }
        // The bounds are absolute blocks and both are exclusive. isDistanceEligible also excludes
        // this move below 5×range, so both limits must hold.
        return speedAttackable && !cooltimeCombat && distance > 8.0 && distance < 24.0;
    }

    // ========== MOVE SELECTION — WEIGHTED PROBABILISTIC ==========

    /**
     * Selects the best attack move (1-7) using weighted probability.
     *
     * Distance-dominant but with weighted random variance:
     *   1. Each eligible move gets a base weight
     *   2. Weights are adjusted by combat action (aggressive vs defensive)
     *   3. Metacognitive stance overrides the weights directly
     *   4. Final selection is roulette-wheel weighted random
     *
     * The bot doesn't always pick the "optimal" move.
     * It picks a probabilistically appropriate move, with higher-weight
     * moves being more likely but not guaranteed.
     */
    public static int selectCombatMove(ServerLevel world, BaseNeuralEntity entity, double distance,
                                       double range, boolean danger, boolean cooltimeCombat,
                                       boolean cooltimeDefault, boolean forceDomainInterrupt) {
        // Target state flags for specialised aerial routing
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // A grounded target is never airborne. Otherwise it must be more than 1.2 above this
        // entity or moving vertically faster than 0.15 per tick.
        boolean targetAirborne = target != null && !target.m_20096_()
                && (target.m_20186_() - entity.m_20186_() > 1.2 || Math.abs(target.m_20184_().f_82480_) > 0.15);
        // Airborne target that is no longer rising
        boolean targetDescending = targetAirborne && target.m_20184_().f_82480_ <= 0.0D;
        double targetAltitudeDiff = target != null ? target.m_20186_() - entity.m_20186_() : 0.0;
        // Target is untouchable when it has Infinity and this entity cannot bypass it
        boolean targetHasInfinity = target != null
                && target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        boolean entityCanBypassInfinity = CombatStateEvaluator.canBypassInfinity(entity);
        boolean targetUntouchable = targetHasInfinity && !entityCanBypassInfinity;

        // Determine move availability
        boolean canBullet = canBarrage(entity, cooltimeDefault);
        boolean canJump = canJumpAttack(entity, cooltimeCombat, distance, danger);
        boolean canRun = canRunAttack(entity, cooltimeCombat);
        boolean canOverhead = canOverheadAttack(entity, cooltimeCombat, distance);
        boolean canSpeed = canSpeedAttack(entity, cooltimeCombat, distance);
        boolean logicRifle = LogicRifleProcedure.execute(world, entity);

        // Get current combat action and stance for weighting
        NeuralCombatAction action = entity.getCurrentCombatAction();
        CognitiveStance stance = entity.getMetacognition().getCurrentStance();
        RandomSource random = entity.m_217043_();

        // Under combat cooltime only the punch moves (1-3) are considered
        int maxMove = cooltimeCombat ? 3 : 7;

        // Build weighted candidate list
        float[] weights = new float[8]; // index 1-7

        for (int move = 1; move <= maxMove; move++) {
            // Check absolute eligibility
            if (!isMoveEligible(move, canBullet, canJump, canRun, canOverhead, canSpeed, random,
                    targetAirborne, targetAltitudeDiff, targetUntouchable)) {
                continue;
            }

            // Check distance filter
            if (!isDistanceEligible(move, distance, range)) {
                continue;
            }

            // Check danger filter
            if (!isDangerEligible(move, danger, logicRifle, distance, random)) {
                continue;
            }

            // Compute weight via distance bands + context
            float weight = computeMoveWeight(move, action, stance, distance, range,
                    forceDomainInterrupt, targetAirborne, targetDescending, targetUntouchable, danger);
            weights[move] = weight;
        }

        // Roulette wheel selection
        float totalWeight = 0f;
        for (int i = 1; i <= 7; i++) totalWeight += weights[i];

        // 0 means no move, and callers must handle it. Zero weights from computeMoveWeight drop a
        // move just as the filters do.
        if (totalWeight <= 0f) return 0; // no eligible moves

        // The roll is in [0, total) and the first move whose running sum reaches it wins. Example:
        // weights {2: 45, 3: 60} give a total of 105. A roll of 50 passes 45 and stops at 105, so
        // it picks move 3.
        float roll = random.m_188501_() * totalWeight;
        float runningSum = 0f;
        for (int move = 1; move <= 7; move++) {
            if (weights[move] <= 0f) continue;
            runningSum += weights[move];
            if (roll <= runningSum) return move;
        }

        return 0; // fallback
    }

    /**
     * Absolute eligibility.
     * A move is eligible if:
     *   - The mob possesses the required ability flag (and passes cooltime where applicable)
     *   - It isn't excluded by a special guard (running attack vs. high airborne target,
     *     jump attack vs. Infinity)
     */
    private static boolean isMoveEligible(int move, boolean canBullet, boolean canJump,
                                          boolean canRun, boolean canOverhead, boolean canSpeed, RandomSource random,
                                          boolean targetAirborne, double targetAltitudeDiff, boolean targetUntouchable) {
        // Airborne target at significant elevation: running attack is unreachable — exclude it.
        if (targetAirborne && targetAltitudeDiff > 2.5 && move == MOVE_RUN_ATTACK) return false;
        // Cannot jump-attack an Infinity-warded opponent — the charge will never connect
        if (targetUntouchable && move == MOVE_JUMP_ATTACK) return false;
        return switch (move) {
            // Weak punch passes half the time when barrage is available and a quarter of the time
            // otherwise.
            case MOVE_WEAK_PUNCH -> random.m_188501_() >= (canBullet ? 0.5f : 0.75f);
            case MOVE_STRONG_PUNCH -> true; // Always available
            case MOVE_CONTINUE_PUNCH -> canBullet;
            case MOVE_JUMP_ATTACK -> canJump;
            case MOVE_RUN_ATTACK -> canRun;
            case MOVE_OVERHEAD_ATTACK -> canOverhead;
            case MOVE_SPEED_ATTACK -> canSpeed;
            default -> false;
        };
    }

    /**
     * Distance eligibility.
     *
     * Distance bands:
     *   d > 20×range: [4,5] only
     *   d > 10×range: [4,5,7]
     *   d > 5×range:  [4,5,6,7]
     *   d > 2.5×range: [1,2,3,5,6]
     *   d <= 2.5×range: [1,2,3,5,6]
     */
    public static boolean isDistanceEligible(int move, double distance, double range) {
        // The band edges are strict, so a distance of exactly 20×range falls in the next band
        // down. Example with range 2: beyond 40 only moves 4 and 5 qualify, 20–40 adds 7, 10–20
        // adds 6, and 10 or less allows 1, 2, 3, 5 and 6. Punches never qualify beyond 5×range,
        // and jump never within it.
        if (distance > 20 * range) {
            return move == MOVE_JUMP_ATTACK || move == MOVE_RUN_ATTACK;
        } else if (distance > 10 * range) {
            return move == MOVE_JUMP_ATTACK || move == MOVE_RUN_ATTACK || move == MOVE_SPEED_ATTACK;
        } else if (distance > 5 * range) {
            return move == MOVE_JUMP_ATTACK || move == MOVE_RUN_ATTACK
                    || move == MOVE_OVERHEAD_ATTACK || move == MOVE_SPEED_ATTACK;
        } else if (distance > 2.5 * range) {
            return move == MOVE_WEAK_PUNCH || move == MOVE_STRONG_PUNCH || move == MOVE_CONTINUE_PUNCH
                    || move == MOVE_RUN_ATTACK || move == MOVE_OVERHEAD_ATTACK;
        } else {
            // Within 2.5×range — speed attack is excluded at close range.
            return move == MOVE_WEAK_PUNCH || move == MOVE_STRONG_PUNCH || move == MOVE_CONTINUE_PUNCH
                    || move == MOVE_RUN_ATTACK || move == MOVE_OVERHEAD_ATTACK;
        }
    }

    /**
     * Danger eligibility — if danger detected, most moves are suppressed.
     * If mid distance + logic rifle, only punches are allowed.
     */
    public static boolean isDangerEligible(int move, boolean danger, boolean logicRifle,
                                           double distance, RandomSource random) {
        if (danger) {
            // 75% chance to suppress moves under danger; strong punch and jump attack are always suppressed
            return random.m_188501_() >= 0.75f && move != MOVE_STRONG_PUNCH && move != MOVE_JUMP_ATTACK;
        }
        // Both rifle bounds are exclusive absolute blocks. Inside 6–24 only the three punch moves
        // pass.
        if (logicRifle && distance > 6 && distance < 24) {
            return move == MOVE_WEAK_PUNCH || move == MOVE_STRONG_PUNCH || move == MOVE_CONTINUE_PUNCH;
        }
        return true;
    }

    /**
     * Computes the probabilistic weight for each eligible move.
     *
     * Overrides are checked in order: danger, target altitude, forced domain
     * interrupt, untouchable target, metacognitive stance, close range, and
     * finally the current combat action.
     */
    private static float computeMoveWeight(int move, NeuralCombatAction action,
                                            CognitiveStance stance, double distance, double range,
                                            boolean forceDomainInterrupt,
                                            boolean targetAirborne, boolean targetDescending,
                                            boolean targetUntouchable, boolean danger) {
        float base = 10.0f;

        // Under danger, barrage keeps only its base weight
        if (danger && move == MOVE_CONTINUE_PUNCH) {
            return base;
        }

        // 1. Target State Overrides (Vertical Strategy)
        if (targetDescending) {
            // Target is falling
            if (move == MOVE_OVERHEAD_ATTACK) return base + 45f;
            if (move == MOVE_STRONG_PUNCH) return base + 35f;
            if (move == MOVE_CONTINUE_PUNCH) return base + 30f;
        } else if (targetAirborne) {
            // Target is still rising
            if (move == MOVE_OVERHEAD_ATTACK) return base + 35f;
            if (move == MOVE_STRONG_PUNCH) return base + 25f;
            // A weight of 0 removes running from the roulette while the target is still rising.
            if (move == MOVE_RUN_ATTACK) return 0f; // ground-locked
        }

        // 2. Hard override: forced domain interrupt
        if (forceDomainInterrupt) {
            return switch (move) {
                case MOVE_CONTINUE_PUNCH -> base + 40f;
                case MOVE_RUN_ATTACK -> base + 60f;
                case MOVE_OVERHEAD_ATTACK -> base + 45f;
                case MOVE_SPEED_ATTACK -> base + 50f;
                case MOVE_JUMP_ATTACK -> base + 25f;
                case MOVE_STRONG_PUNCH -> base + 35f;
                default -> base;
            };
        }

        // 3. Hard override: target is behind Infinity and we can't bypass it
        if (targetUntouchable) {
            return switch (move) {
                case MOVE_WEAK_PUNCH -> base + 40f;
                case MOVE_SPEED_ATTACK -> base + 35f;
                case MOVE_STRONG_PUNCH -> base + 20f;
                case MOVE_CONTINUE_PUNCH -> base + 10f;
                case MOVE_OVERHEAD_ATTACK -> base + 15f;
                // Jump and running attack get 0, which removes them here as well as in
                // isMoveEligible.
                default -> 0f;                          // no jump or running attack into Infinity
            };
        }

        // 4. Hard override: metacognitive stance
        if (stance == CognitiveStance.OVERDRIVE) {
            return switch (move) {
                case MOVE_CONTINUE_PUNCH -> base + 65f; // Aggressive spam
                case MOVE_RUN_ATTACK -> base + 50f;
                case MOVE_OVERHEAD_ATTACK -> base + 55f;
                case MOVE_SPEED_ATTACK -> base + 40f;
                case MOVE_STRONG_PUNCH -> base + 45f;
                default -> base + 10f;
            };
        }
        if (stance == CognitiveStance.HYPER_VIGILANT) {
            return switch (move) {
                case MOVE_WEAK_PUNCH -> base + 40f;
                case MOVE_OVERHEAD_ATTACK -> base + 50f;
                case MOVE_STRONG_PUNCH -> base + 25f;
                case MOVE_SPEED_ATTACK -> base + 35f;
                default -> base;
            };
        }

        // 5. Distance anchor (Base behavior)
        if (distance <= 2.5 * range) {
            // Close range — prioritize non-aerial finishers
            return switch (move) {
                case MOVE_WEAK_PUNCH -> base + 20f;
                case MOVE_STRONG_PUNCH -> base + 35f;
                case MOVE_CONTINUE_PUNCH -> base + 50f;
                case MOVE_OVERHEAD_ATTACK -> base + 45f; // overhead allowed into melee range
                default -> base;
            };
        }

        // 6. Distance anchor for units outside core combat range
        return switch (action) {
            case RUSH, DIAGONAL_ADVANCE_LEFT, DIAGONAL_ADVANCE_RIGHT -> switch (move) {
                case MOVE_STRONG_PUNCH -> base + 20f;
                case MOVE_CONTINUE_PUNCH -> base + 35f;
                case MOVE_JUMP_ATTACK -> base + 15f;
                case MOVE_RUN_ATTACK -> base + 45f;
                case MOVE_OVERHEAD_ATTACK -> base + 25f;
                case MOVE_SPEED_ATTACK -> base + 40f;
                default -> base + 5f;
            };
            case RETREAT, DIAGONAL_RETREAT_LEFT, DIAGONAL_RETREAT_RIGHT -> switch (move) {
                case MOVE_WEAK_PUNCH -> base + 30f;
                case MOVE_CONTINUE_PUNCH -> base + 25f;
                default -> base;
            };
            case CIRCLE_LEFT, CIRCLE_RIGHT, TACTICAL_FLANK -> switch (move) {
                case MOVE_STRONG_PUNCH -> base + 30f;
                case MOVE_CONTINUE_PUNCH -> base + 35f;
                case MOVE_OVERHEAD_ATTACK -> base + 40f;
                case MOVE_SPEED_ATTACK -> base + 25f;
                default -> base;
            };
            case COUNTER, COVER_ALLY -> switch (move) {
                case MOVE_WEAK_PUNCH -> base + 25f;
                case MOVE_STRONG_PUNCH -> base + 35f;
                case MOVE_CONTINUE_PUNCH -> base + 45f;
                case MOVE_OVERHEAD_ATTACK -> base + 50f;
                default -> base;
            };
        };
    }

    // ========== MOVE TIMING ==========

    /**
     * Returns the two-value timing pair for a given move.
     *
     * @param moveIndex the move number (1-7)
     * @return the timing pair, or {0, 0} for an unknown move
     */
    public static double[] getMoveTiming(int moveIndex) {
        // Each call returns a new array, so callers may modify it. An unknown id, including 0 for
        // no move, gives {0, 0}.
        return switch (moveIndex) {
            case MOVE_WEAK_PUNCH -> new double[]{5.0f, 1.0f};
            case MOVE_STRONG_PUNCH -> new double[]{15.0f, 1.0f};
            case MOVE_CONTINUE_PUNCH -> new double[]{20.0f, 1.0f};
            case MOVE_JUMP_ATTACK -> new double[]{100.0f, 0.0f};
            case MOVE_RUN_ATTACK -> new double[]{200.0f, 0.0f};
            case MOVE_OVERHEAD_ATTACK -> new double[]{50.0f, 0.0f};
            case MOVE_SPEED_ATTACK -> new double[]{50.0f, 0.0f};
            default -> new double[]{0.0f, 0.0f};
        };
    }

    // ========== COMBAT COOLDOWN ==========

    /**
     * Computes the combat cooldown in ticks.
     *
     * When levelParam is positive, the base ticks are adjusted by:
     *   - Chest equipment (SukunaBody reduces cooldown by 50%)
     *   - Attack speed attribute (slower attack speed → longer recovery)
     *
     * @param entity    the entity to calculate for
     * @param baseTicks the base cooldown ticks
     * @param levelParam adjustments apply only when positive
     * @return the final cooldown in ticks
     */
    public static int calculateCombatCooldown(LivingEntity entity, double baseTicks, double levelParam) {
        double ticks = baseTicks;
        // Equipment-based cooldown adjustments
        if (levelParam > 0) {
            // Chest equipment effect
            ItemStack chestplate = entity.m_6844_(EquipmentSlot.CHEST);
            if (chestplate.m_41720_() == JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get()) {
                // The halving is applied before the attack-speed penalty, so the penalty itself is
                // never halved.
                ticks *= 0.5;
            }

            // Attack speed attribute penalty
            if (entity.m_21051_(Attributes.f_22283_) != null) {
                double attackSpeed = entity.m_21051_(Attributes.f_22283_).m_22135_();
                // Only attack speed below 1.7 adds time, at 20 ticks per missing point. Example:
                // base 20 with the SUKUNA_BODY chestplate gives 10. Attack speed 1.2 then adds 10,
                // for 20 in total.
                ticks += 20.0 * Math.max(1.7 - attackSpeed, 0.0);
            }
        }
        // Math.round rounds halves up. A levelParam of 0 or less returns baseTicks rounded,
        // without either adjustment.
        return (int) Math.round(ticks);
    }
}
