/*
 * Defines an abstract hostile mob whose behaviour runs on a SmartBrainLib brain and whose visuals
 * run on GeckoLib controllers. Static rule methods (isHostileToSelfOrSynergy, isValidCombatTarget,
 * canStartTargeting, findTarget) decide who may be fought, and both the brain's idle and fight
 * tasks and the per-tick update call them. Sensors fill brain memories, idle tasks pick a target
 * from those memories, and fight tasks hand control to the neural combat behaviours. Each
 * server-side tick reconciles the brain target with the vanilla target, advances the metacognitive
 * monitor, and copies stance, skill, target, guard and cooldown state into synced data. The
 * getSynced* getters read that data on either side.
 */
package net.velvaro.entity.mob;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.api.ai.behaviour.DestroyVehicleBehaviour;
import net.api.ai.sensor.AttackTargetSensor;
import net.api.ai.sensor.ProjectileSensor;
import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.GojoSatoruSchoolDaysEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.entity.TodoAoiEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.LogicJustGuardProcedure;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.metacognition.MetacognitiveMonitor;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.ai.telemetry.EntityTelemetry;
import net.velvaro.arena.ArenaInstance;
import net.velvaro.arena.ArenaManager;
import net.velvaro.entity.ai.behaviour.NeuralCombatBehaviour;
import net.velvaro.entity.ai.behaviour.attack.NeuralJujutsuAttackBehaviour;
import net.velvaro.entity.ai.behaviour.attack.NeuralUseCursedWeaponBehaviour;
import net.velvaro.entity.ai.behaviour.attack.NeuralUseWeaponSkillBehaviour;
import net.velvaro.entity.ai.behaviour.core.NeuralCombatTimersBehaviour;
import net.velvaro.entity.ai.behaviour.core.NeuralHealingBehaviour;
import net.velvaro.entity.ai.behaviour.movement.NeuralAquaticPursuitBehaviour;
import net.velvaro.entity.ai.behaviour.movement.NeuralCombatMovementBehaviour;
import net.velvaro.entity.ai.behaviour.movement.NeuralWalkTargetBehaviour;
import net.velvaro.entity.ai.behaviour.reaction.NeuralDefensiveDomainBehaviour;
import net.velvaro.entity.ai.behaviour.reaction.NeuralDodgeAndInterruptBehaviour;
import net.velvaro.entity.ai.behaviour.reaction.NeuralFatigueExploitBehaviour;
import net.velvaro.entity.ai.behaviour.reaction.NeuralGuardAndAvoidBehaviour;
import net.velvaro.entity.ai.behaviour.reaction.NeuralKiteLethalTargetBehaviour;
import net.velvaro.entity.ai.behaviour.target.NeuralTargetSwitchingBehaviour;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.LogicAttackTargetStartProcedure;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.WalkOrRunToWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRetaliateTarget;
import net.tslat.smartbrainlib.api.core.navigation.SmoothGroundNavigation;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.tslat.smartbrainlib.util.SensoryUtils;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Subclasses must supply getDefaultTexture and setupEntityStats; setupEntityStats can be reached
 * both from m_6518_ and from the first server-side tick, guarded by a persistent flag.
 */
public abstract class BaseNeuralEntity extends Monster implements GeoEntity, SmartBrainOwner<BaseNeuralEntity> {
    /**
     * Each accessor is registered against BaseNeuralEntity and given a default in m_8097_, so
     * subclasses share these slots and must not register their own in a way that assumes they are
     * absent.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Carries a one-shot animation name to the client; "undefined" means no pending request, and
     * procedurePredicate consumes and resets it.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * Holds the current texture name, starting at getDefaultTexture() and persisted under
     * "Texture" in NBT.
     */
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135030_);

    // Combat state synced from server to client
    public static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Stores NeuralCombatAction.getId() of the current action, written only by
     * setCurrentCombatAction on the server side and decoded with NeuralCombatAction.fromIndex.
     */
    public static final EntityDataAccessor<Integer> DATA_ACTION = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Refreshed every server-side tick from the metacognitive monitor's current stance id.
     */
    public static final EntityDataAccessor<Integer> DATA_STANCE = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Holds the persistent "skill" value truncated to int, e.g. 12.7 becomes 12.
     */
    public static final EntityDataAccessor<Integer> DATA_SKILL = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * True when any of four guard sources holds in the tick update, not only an active guard
     * effect.
     */
    public static final EntityDataAccessor<Boolean> DATA_GUARDING = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Mirrors LogicJustGuardProcedure.execute(this), evaluated once per server-side tick.
     */
    public static final EntityDataAccessor<Boolean> DATA_JUST_GUARDING = SynchedEntityData.m_135353_(
            BaseNeuralEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Remaining value of the COOLDOWN_TIME_COMBAT effect instance, or 0 when the effect is absent.
     */
    public static final EntityDataAccessor<Integer> DATA_CD_COMBAT = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Same as DATA_CD_COMBAT but for the COOLDOWN_TIME effect.
     */
    public static final EntityDataAccessor<Integer> DATA_CD_TECH = SynchedEntityData.m_135353_(BaseNeuralEntity.class,
            EntityDataSerializers.f_135028_);

    /**
     * Entity types with this tag are rejected by isValidCombatTarget, m_6549_ and the
     * nearby-entity sensor predicate alike.
     */
    public static final TagKey<EntityType<?>> TAG_NOT_LIVING = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("forge", "not_living"));
    /**
     * Treated the same as TAG_NOT_LIVING everywhere targets are filtered.
     */
    public static final TagKey<EntityType<?>> TAG_RANGED_AMMO = TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("forge", "ranged_ammo"));

    /**
     * Per-entity GeckoLib animation cache returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Name of the procedure animation currently wanted; "empty" lets movementPredicate drive
     * animation, any other value makes it stop.
     */
    public String animationprocedure = "empty";
    /**
     * Last name started by procedurePredicate, used to detect a change so the controller is reset
     * only once per new animation.
     */
    protected String prevAnim = "empty";
    /**
     * Set when an arm swing is detected by attackingPredicate and cleared after seven game-time
     * units; the tick update also counts it as attacking.
     */
    public boolean swinging;
    /**
     * Game time at which swinging was last set.
     */
    protected long lastSwing;
    /**
     * Lazily assigned log name, persisted under "SessionLogName" so a reloaded entity keeps
     * writing to the same log.
     */
    private String sessionLogName = null;
    /**
     * Game time at construction, overwritten at spawn and on load from "SpawnGameTime".
     */
    private long spawnGameTime = 0L;

    // Current combat action state
    private NeuralCombatAction currentCombatAction = NeuralCombatAction.RUSH;
    /**
     * One monitor per entity, ticked each server-side tick; its stance is pushed to DATA_STANCE.
     */
    private final MetacognitiveMonitor metacognition = new MetacognitiveMonitor();
    /**
     * Declared volatile so a value written by setTelemetry on one thread is seen by readers on
     * another; the setter maps null to DEFAULT, so getTelemetry never returns null.
     */
    private volatile EntityTelemetry telemetry = EntityTelemetry.DEFAULT;

    protected BaseNeuralEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        this.m_21530_();
        this.spawnGameTime = world.m_46467_();
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_6043_() {
    }

    @Override
    public boolean m_8023_() {
        return true;
    }

    /**
     * Returns true only for strong hostility signals, and checks them in order: recent attacker,
     * brain attack target, then synergy hostility. Null arguments, a target failing m_6084_, a
     * target with m_213877_ set, or self always yield false.
     */
    public static boolean isHostileToSelfOrSynergy(@Nullable LivingEntity entity, @Nullable LivingEntity target) {
        if (entity == null || target == null || !target.m_6084_() || target.m_213877_() || target == entity)
            return false;

        // The recent-attacker case holds for 600 units: with f_19797_ at 1000 and m_21213_() at
        // 450 the gap is 550, so the attacker still counts as hostile; at 1100 the gap is 650 and
        // this branch no longer applies.
        if (entity.m_21188_() == target && (entity.f_19797_ - entity.m_21213_() <= 600)) {
            return true;
        }
        // Only BaseNeuralEntity instances have their brain memory consulted; other living entities
        // skip this check.
        if (entity instanceof BaseNeuralEntity baseNeural && BrainUtils.hasMemory(baseNeural, MemoryModuleType.f_26382_)
                && BrainUtils.getMemory(baseNeural, MemoryModuleType.f_26382_) == target) {
            return true;
        }
        if (CombatSynergyManager.isHostileToSynergy(entity, target)) {
            return true;
        }
        // Synergy allies and all remaining cases return false, so alliance never makes this method
        // true.
        if (CombatSynergyManager.areSynergyAllies(entity, target)) {
            return false;
        }
        return false;
    }

    /**
     * A null attacker is allowed: then only the liveness, self and tag checks apply and any such
     * target is valid.
     */
    public static boolean isValidCombatTarget(@Nullable LivingEntity attacker, @Nullable LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_213877_() || target == attacker) {
            return false;
        }

        // Stop entities from targeting non-living entities or ranged ammo
        if (target.m_6095_().m_204039_(TAG_NOT_LIVING) || target.m_6095_().m_204039_(TAG_RANGED_AMMO)) {
            return false;
        }

        if (attacker != null) {
            // Hostility is checked before the ally, team and friend_num rules, so an entity that
            // recently hit the attacker stays a valid target even if it is a synergy ally or
            // shares a friend number.
            if (isHostileToSelfOrSynergy(attacker, target)) {
                return true;
            }
            if (CombatSynergyManager.areSynergyAllies(attacker, target)) {
                return false;
            }

            if (attacker.m_7307_(target)) {
                return false;
            }
            // Entities whose persistent "friend_num" values are equal and non-zero are treated as
            // friends; with attacker 3.0 and target 3.0 the target is rejected, while 0.0 on both
            // sides falls through to true.
            double attackerFriend = attacker.getPersistentData().m_128459_("friend_num");
            double targetFriend = target.getPersistentData().m_128459_("friend_num");
            if (attackerFriend != 0.0 && attackerFriend == targetFriend) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stricter than isValidCombatTarget: used when choosing a new target, it adds owner, arena and
     * character-rivalry rules before the external procedure.
     */
    public static boolean canStartTargeting(@Nullable LivingEntity attacker, @Nullable LivingEntity target) {
        if (!isValidCombatTarget(attacker, target))
            return false;
        // Reached only when isValidCombatTarget passed with a null argument, so there is nothing
        // further to compare.
        if (attacker == null || target == null)
            return true;

        // An entity whose persistent OWNER_UUID matches the target's m_20149_() string never
        // starts targeting that owner; an empty stored string disables the check.
        if (attacker.getPersistentData().m_128441_("OWNER_UUID")) {
            String ownerUuid = attacker.getPersistentData().m_128461_("OWNER_UUID");
            // This owner check runs before the hostility check, so even an owner who attacked the
            // entity is not picked as a new target here.
            if (!ownerUuid.isEmpty() && ownerUuid.equals(target.m_20149_())) {
                return false;
            }
        }

        // Past this point hostility has already been handled, so the remaining rules only decide
        // targets that have not provoked the attacker.
        if (isHostileToSelfOrSynergy(attacker, target)) {
            return true;
        }

        // Arena check: the arena player is a target unless in creative or spectator mode
        ArenaInstance arena = ArenaManager.getActiveArena();
        // In an active arena outside simulation mode, the arena player's eligibility is settled
        // here and the rivalry rules and procedure are skipped.
        if (arena != null && target instanceof Player player && player.m_20148_().equals(arena.playerUUID)
                && !arena.simulationMode) {
            return !player.m_7500_() && !player.m_5833_();
        }

        // Hard-coded rivalries: the listed attacker types always accept the listed target types,
        // bypassing LogicAttackTargetStartProcedure entirely.
        if (((attacker instanceof NeuralSukunaEntity) || ((attacker instanceof NeuralSukunaFushiguroEntity)))
                && (((target instanceof NeuralGojoSatoruEntity) || (target instanceof GojoSatoruEntity)
                        || (target instanceof GojoSatoruSchoolDaysEntity)
                        || (target instanceof NeuralItadoriYujiShinjukuEntity)
                        || (target instanceof ItadoriYujiShinjukuEntity) || (target instanceof ItadoriYujiShibuyaEntity)
                        || (target instanceof ItadoriYujiEntity) || ((target instanceof NeuralTodoAoiEntity)
                                || (target instanceof TodoAoiEntity))))) {
            return true;
        } else if (((attacker instanceof NeuralItadoriYujiShinjukuEntity)
                || ((attacker instanceof NeuralTodoAoiEntity)))
                && (((target instanceof NeuralSukunaEntity) || (target instanceof NeuralSukunaFushiguroEntity)
                        || (target instanceof SukunaEntity) || (target instanceof SukunaFushiguroEntity)
                        || (target instanceof SukunaPerfectEntity)))) {
            return true;
        } else if ((((attacker instanceof NeuralGojoSatoruEntity))
                && (((target instanceof NeuralSukunaEntity) || (target instanceof NeuralSukunaFushiguroEntity)
                        || (target instanceof NeuralMahoragaEntity) || (target instanceof NeuralAgitoEntity)
                        || (target instanceof SukunaEntity) || (target instanceof SukunaFushiguroEntity)
                        || (target instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity)
                        || (target instanceof MergedBeastAgitoEntity))))) {
            return true;
        } else {
            // Check base procedure logic
            boolean baseCheck = LogicAttackTargetStartProcedure.execute(attacker.m_9236_(), attacker, target);
            // Anything not matched above is left to LogicAttackTargetStartProcedure, whose result
            // is returned as is.
            if (!baseCheck)
                return false;

            return true;
        }
    }

    /**
     * Shorthand used by the idle tasks; searches players and all candidates, not only monsters.
     */
    @Nullable
    protected static LivingEntity findTarget(BaseNeuralEntity entity) {
        return findTarget(entity, false);
    }

    /**
     * Scans brain memories in a fixed priority and returns the first candidate canStartTargeting
     * accepts, or null. The order is visible monsters, then (unless monsterOnly) players with line
     * of sight and any visible entity, then nearby monsters, then (unless monsterOnly) players
     * without a sight check and any nearby entity.
     */
    @Nullable
    protected static LivingEntity findTarget(BaseNeuralEntity entity, boolean monsterOnly) {
        // Both visible and nearby lists can be null when the sensors have not filled those
        // memories yet; each step checks before use.
        NearestVisibleLivingEntities visible = BrainUtils.getMemory(entity, MemoryModuleType.f_148205_);
        if (visible != null) {
            // Monsters come first so rival mobs are preferred over players; the Player exclusion
            // keeps players out of this monster pass.
            Optional<LivingEntity> match = visible.m_186116_(
                    candidate -> candidate instanceof Monster && !(candidate instanceof Player)
                            && canStartTargeting(entity, candidate));
            if (match.isPresent())
                return match.get();
        }

        if (!monsterOnly) {
            List<Player> players = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
            if (players != null) {
                for (Player player : players) {
                    // The first player pass demands line of sight; the later player pass in the
                    // fallback section accepts players that are out of sight.
                    if (canStartTargeting(entity, player) && SensoryUtils.hasLineOfSight(entity, player)) {
                        return player;
                    }
                }
            }

            if (visible != null) {
                Optional<LivingEntity> anyMatch = visible.m_186116_(candidate -> canStartTargeting(entity, candidate));
                if (anyMatch.isPresent())
                    return anyMatch.get();
            }
        }

        // The nearby memory is read even when a visible match failed, because it can contain
        // entities the visible set filtered out.
        List<LivingEntity> nearby = BrainUtils.getMemory(entity, MemoryModuleType.f_148204_);
        if (nearby != null) {
            for (LivingEntity target : nearby) {
                if (target instanceof Monster && !(target instanceof Player) && canStartTargeting(entity, target)) {
                    return target;
                }
            }
        }

        if (!monsterOnly) {
            List<Player> players = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
            if (players != null) {
                for (Player player : players) {
                    if (canStartTargeting(entity, player)) {
                        return player;
                    }
                }
            }

            if (nearby != null) {
                for (LivingEntity target : nearby) {
                    if (canStartTargeting(entity, target)) {
                        return target;
                    }
                }
            }
        }
        // Null tells SetAttackTarget's start condition that no target is available this tick.
        return null;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Both the inherited rule and isValidCombatTarget must pass, so allies and tagged types
        // are rejected here too.
        return super.m_6779_(target) && isValidCombatTarget(this, target);
    }

    // Filter target types
    @Override
    public boolean m_6549_(EntityType<?> type) {
        // Filters at the entity-type level using the same two tags as the sensors and target
        // checks.
        return super.m_6549_(type) && !type.m_204039_(TAG_NOT_LIVING) && !type.m_204039_(TAG_RANGED_AMMO);
    }

    /**
     * Turns the body, head and rotation fields straight toward the target in one step and points
     * the look control at it. It returns without changes on a dead or flagged target, a non-finite
     * offset, or a target almost directly above or below, so no NaN or undefined angle is written.
     */
    public void lookAtSecurely(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_213877_())
            return;

        // Offsets use the two entities' positions on each axis, and the vertical offset uses
        // m_20188_ on both sides.
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20188_() - this.m_20188_();
        double dz = target.m_20189_() - this.m_20189_();

        if (!Double.isFinite(dx) || !Double.isFinite(dy) || !Double.isFinite(dz))
            return;

        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // When the horizontal distance is near zero the angles would be unstable; e.g. dx = dz =
        // 0.00005 gives about 0.0000707, which is below 0.0001 and aborts.
        if (horizDist < 0.0001)
            return;

        // Radians from Mth.m_14136_ are converted to degrees by 180/PI, and 90 is subtracted to
        // match the entity yaw convention.
        float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float targetPitch = (float) -(Mth.m_14136_(dy, horizDist) * (180.0 / Math.PI));

        if (!Float.isFinite(targetYaw) || !Float.isFinite(targetPitch))
            return;

        // Every stored copy of the yaw is overwritten along with the current and previous values,
        // so rendering does not interpolate from the old angle.
        this.m_146922_(targetYaw);
        this.m_146926_(targetPitch);
        this.f_20885_ = targetYaw;
        this.f_20883_ = targetYaw;
        this.f_19859_ = targetYaw;
        this.f_19860_ = targetPitch;
        this.f_20884_ = targetYaw;
        this.f_20886_ = targetYaw;

        // The 360.0F limits let the look control turn fully in a single update.
        if (this.m_21563_() != null) {
            this.m_21563_().m_24960_(target, 360.0F, 360.0F);
        }
    }

    /**
     * After the inherited aiming, the body and head yaw fields are forced to the new m_146908_()
     * value and the look control is set to the same point with 360 limits, so no part of the body
     * lags behind.
     */
    @Override
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        super.m_7618_(anchor, target);
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.m_146908_();
        this.f_20884_ = this.m_146908_();
        this.f_20886_ = this.m_146908_();
        if (this.m_21563_() != null) {
            this.m_21563_().m_24950_(target.f_82479_, target.f_82480_, target.f_82481_, 360.0F, 360.0F);
        }
    }

    /**
     * Returns 360, the same value used as the look-control limit in lookAtSecurely.
     */
    @Override
    public int m_21529_() {
        return 360;
    }

    @Override
    public int m_8132_() {
        return 360;
    }

    /**
     * Empty hook that subclasses can override to prepare a move; the base class does nothing with
     * the index or target.
     */
    public void onPrepareMoveAttack(int moveIndex, @Nullable LivingEntity target) {
    }

    /**
     * Used as the initial TEXTURE value in m_8097_.
     */
    protected abstract String getDefaultTexture();

    /**
     * Called from m_6518_ and from the first server-side tick lacking the JNC_BaseInitialized
     * flag, so an implementation should tolerate being run more than once.
     */
    protected abstract void setupEntityStats();

    /**
     * Subclasses returning true take over the "dying" flag: the base tick then neither drives the
     * death sequence nor does movementPredicate play "death" for that flag alone.
     */
    public boolean handlesOwnDyingState() {
        return false;
    }

    /**
     * Uses the registry path of this entity type, e.g. "neural_sukuna", or "neural_mob" when the
     * type is not registered.
     */
    public String getAIBaseLogPrefix() {
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_());
        return loc != null ? loc.m_135815_() : "neural_mob";
    }

    /**
     * Strips a leading "neural_" from the prefix: "neural_sukuna" gives "sukuna" and the fallback
     * "neural_mob" gives "mob"; other prefixes are returned unchanged.
     */
    public String getAILogFolder() {
        String prefix = getAIBaseLogPrefix();
        if (prefix.startsWith("neural_"))
            return prefix.substring("neural_".length());
        return prefix;
    }

    public String getBrainKey() {
        return getAIBaseLogPrefix();
    }

    public String getAILogName() {
        // Assigned once by NeuralAILogger on first request and then reused, including after a
        // reload that restored SessionLogName.
        if (this.sessionLogName == null) {
            this.sessionLogName = NeuralAILogger.assignSessionLogName(this);
        }
        return this.sessionLogName;
    }

    public void setSessionLogName(String name) {
        this.sessionLogName = name;
    }

    public long getSpawnGameTime() {
        return spawnGameTime;
    }

    /**
     * Falls back to RUSH if the field is ever null.
     */
    public NeuralCombatAction getCurrentCombatAction() {
        return currentCombatAction != null ? currentCombatAction : NeuralCombatAction.RUSH;
    }

    public void setCurrentCombatAction(NeuralCombatAction action) {
        // Null is replaced by RUSH so the field and DATA_ACTION always hold a real action.
        this.currentCombatAction = action != null ? action : NeuralCombatAction.RUSH;
        // Only the server side (m_5776_ false) writes DATA_ACTION; on the client the field changes
        // but nothing is synced.
        if (!this.m_9236_().m_5776_()) {
            this.f_19804_.m_135381_(DATA_ACTION, this.currentCombatAction.getId());
        }
    }

    /**
     * Reads the synced slot, so it reflects the server's action on either side, unlike
     * getCurrentCombatAction.
     */
    public NeuralCombatAction getSyncedCombatAction() {
        return NeuralCombatAction.fromIndex(this.f_19804_.m_135370_(DATA_ACTION));
    }

    public CognitiveStance getSyncedStance() {
        return CognitiveStance.fromId(this.f_19804_.m_135370_(DATA_STANCE));
    }

    public int getSyncedSkill() {
        return this.f_19804_.m_135370_(DATA_SKILL);
    }

    public Entity getSyncedTarget() {
        // -1 is the sentinel written by the tick update when there is no target; any other id is
        // looked up in the current level and may still resolve to null.
        int id = this.f_19804_.m_135370_(DATA_TARGET_ID);
        return id != -1 ? this.m_9236_().m_6815_(id) : null;
    }

    public boolean isSyncedGuarding() {
        return this.f_19804_.m_135370_(DATA_GUARDING);
    }

    public boolean isSyncedJustGuarding() {
        return this.f_19804_.m_135370_(DATA_JUST_GUARDING);
    }

    public int getSyncedCdCombat() {
        return this.f_19804_.m_135370_(DATA_CD_COMBAT);
    }

    public int getSyncedCdTech() {
        return this.f_19804_.m_135370_(DATA_CD_TECH);
    }

    public MetacognitiveMonitor getMetacognition() {
        return metacognition;
    }

    public EntityTelemetry getTelemetry() {
        return telemetry;
    }

    public void setTelemetry(EntityTelemetry telemetry) {
        // Null resets to EntityTelemetry.DEFAULT, keeping the field non-null.
        this.telemetry = telemetry != null ? telemetry : EntityTelemetry.DEFAULT;
    }

    /**
     * Spawn initialisation: marks the entity with the jjkChara flag, applies stats, records the
     * spawn time and fixes the session log name.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        this.getPersistentData().m_128379_("jjkChara", true);
        this.setupEntityStats();
        // Overwrites the construction-time value with the level's time at spawn.
        this.spawnGameTime = world.m_6018_().m_46467_();

        // Assign the session log name on spawn
        this.getAILogName();
        // The inherited spawn data is returned unchanged.
        return retval;
    }

    /**
     * Declares every synced slot with its default; DATA_TARGET_ID starts at -1 so getSyncedTarget
     * returns null until a target is set.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        // The default texture comes from the subclass hook.
        this.f_19804_.m_135372_(TEXTURE, this.getDefaultTexture());
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_ACTION, 0);
        this.f_19804_.m_135372_(DATA_STANCE, 0);
        this.f_19804_.m_135372_(DATA_SKILL, 0);
        this.f_19804_.m_135372_(DATA_GUARDING, false);
        this.f_19804_.m_135372_(DATA_JUST_GUARDING, false);
        this.f_19804_.m_135372_(DATA_CD_COMBAT, 0);
        this.f_19804_.m_135372_(DATA_CD_TECH, 0);
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        // Writing "undefined" first makes the second write a change even when the stored value
        // already equals the name, so the entry is flagged for sending again and a repeated
        // request replays the animation.
        this.f_19804_.m_135381_(ANIMATION, "undefined");
        this.f_19804_.m_135381_(ANIMATION, animation);
        // The local field is set as well, so the side that calls this sees the request without
        // waiting for procedurePredicate.
        this.animationprocedure = animation;
    }

    /**
     * Saves texture, session log name (only when assigned) and spawn time alongside the inherited
     * data.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
        if (this.sessionLogName != null) {
            compound.m_128359_("SessionLogName", this.sessionLogName);
        }
        compound.m_128356_("SpawnGameTime", this.spawnGameTime);
    }

    /**
     * Each key is optional on read; a tag missing one leaves the current value in place.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("Texture"))
            this.setTexture(compound.m_128461_("Texture"));
        if (compound.m_128441_("SessionLogName")) {
            this.sessionLogName = compound.m_128461_("SessionLogName");
        }
        if (compound.m_128441_("SpawnGameTime")) {
            this.spawnGameTime = compound.m_128454_("SpawnGameTime");
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Replaces the default navigation with SmartBrainLib's SmoothGroundNavigation.
     */
    @Override
    protected PathNavigation m_6037_(Level world) {
        return new SmoothGroundNavigation(this, world);
    }

    /**
     * Runs the inherited tick first, then the base class logic: one-time stat setup, the dying
     * shortcut, and on the server side target reconciliation and the copy of combat state into
     * synced data.
     */
    @Override
    public void m_6075_() {
        super.m_6075_();

        if (!this.m_9236_().m_5776_()) {
            // The persistent flag makes setupEntityStats run here only for entities that reach a
            // server-side tick without it, and blocks later calls.
            if (!this.getPersistentData().m_128471_("JNC_BaseInitialized")) {
                this.getPersistentData().m_128379_("JNC_BaseInitialized", true);
                this.setupEntityStats();
            }
        }

        // With the "dying" flag set and no subclass handling, the entity only advances its death
        // counter and stops horizontal motion, and the early return skips all target and sync
        // work.
        if (this.getPersistentData().m_128471_("dying") && !this.handlesOwnDyingState()) {
            this.m_6153_();
            // Only horizontal velocity is zeroed; the current vertical component is kept, so the
            // entity can still fall.
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            return;
        }

        if (!this.m_9236_().m_5776_()) {
            // Update stance
            this.metacognition.tick();

            // Fall back to the vanilla target if the brain has none
            LivingEntity target = BrainUtils.getTargetOfEntity(this);

            // A live vanilla target is copied into the brain when the brain has none, so both
            // systems agree before validation.
            if (target == null && this.m_5448_() != null && this.m_5448_().m_6084_()) {
                target = this.m_5448_();
                BrainUtils.setTargetOfEntity(this, target);
            }

            // Drop targets that are no longer valid (allies, non-living, etc.)
            if (target != null && !isValidCombatTarget(this, target)) {
                // Both the brain memory and the vanilla target are cleared, so the invalid target
                // is not restored by the fallback on the next tick.
                BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
                this.m_6710_(null);
                target = null;
            }

            if (target != null && target.m_6084_()) {
                // cnt_target counts consecutive ticks with a live target and is reset to 0 on any
                // tick without one.
                this.getPersistentData().m_128347_("cnt_target",
                        this.getPersistentData().m_128459_("cnt_target") + 1.0);

                // Any one of these signals counts as attacking: a non-zero skill, the
                // TriggerJujutsuAttack or attack flags, either effect, or an active swing.
                boolean isAttacking = this.getPersistentData().m_128459_("skill") != 0.0 ||
                        this.getPersistentData().m_128471_("TriggerJujutsuAttack") ||
                        this.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) ||
                        this.m_21023_(JujutsucraftModMobEffects.ATTACKING.get()) ||
                        this.getPersistentData().m_128471_("attack") || this.swinging;
                // The entity snaps toward its target only while attacking, leaving normal facing
                // to the brain's look behaviour otherwise.
                if (isAttacking) {
                    lookAtSecurely(target);
                }
            } else {
                this.getPersistentData().m_128347_("cnt_target", 0.0);
            }

            // These writes happen every server tick, so clients see the latest stance, skill and
            // target id.
            this.f_19804_.m_135381_(DATA_STANCE, this.metacognition.getCurrentStance().getId());
            this.f_19804_.m_135381_(DATA_SKILL, (int) this.getPersistentData().m_128459_("skill"));
            this.f_19804_.m_135381_(DATA_TARGET_ID, target != null ? target.m_19879_() : -1);

            // Sync guard state
            boolean isGuarding = this.m_21254_()
                    || this.m_21023_(JujutsucraftModMobEffects.GUARD.get())
                    || this.getPersistentData().m_128459_("cnt_guard") > 0.0
                    || this.m_6144_();
            // Computed each tick independently of isGuarding; the two flags are synced separately.
            boolean isJustGuarding = LogicJustGuardProcedure.execute(this);

            this.f_19804_.m_135381_(DATA_GUARDING, isGuarding);
            this.f_19804_.m_135381_(DATA_JUST_GUARDING, isJustGuarding);

            // Sync Cooldowns
            int cdCombat = this.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())
                    ? this.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()).m_19557_()
                    : 0;
            // Both cooldowns read 0 when the effect is absent rather than a stale value.
            int cdTech = this.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                    ? this.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_()
                    : 0;

            this.f_19804_.m_135381_(DATA_CD_COMBAT, cdCombat);
            this.f_19804_.m_135381_(DATA_CD_TECH, cdTech);
        }
    }

    /**
     * Logs the death through NeuralAILogger after the inherited handling, on the server side only.
     */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!this.m_9236_().m_5776_()) {
            NeuralAILogger.logDeath(this, source);
        }
    }

    /**
     * Replaces the inherited death tick: the counter rises every call on both sides, and only the
     * server side removes the entity with KILLED and runs m_21226_ once the counter reaches 20.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !this.m_9236_().m_5776_()) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Three controllers with a transition length of 1: movement loops, attacking plays
        // punches, and procedure plays named one-shot animations from ANIMATION.
        data.add(new AnimationController(this, "movement", 1, this::movementPredicate));
        data.add(new AnimationController(this, "attacking", 1, this::attackingPredicate));
        data.add(new AnimationController(this, "procedure", 1, this::procedurePredicate));
    }

    /**
     * Picks one looping state in priority order: procedure animation stops this controller, then
     * death, guard, sprint, idle, and walk as the fallback.
     */
    protected PlayState movementPredicate(AnimationState<GeoAnimatable> event) {
        boolean isDyingState = this.m_21224_()
                || (this.getPersistentData().m_128471_("dying") && !handlesOwnDyingState());
        // Any pending procedure animation stops the movement controller so the two do not fight
        // over the model.
        if (!this.animationprocedure.equals("empty"))
            return PlayState.STOP;
        if (isDyingState) {
            return event.setAndContinue(RawAnimation.begin().thenPlay("death"));
        }
        if (this.m_6144_() || this.m_21254_()
                || this.m_21023_(JujutsucraftModMobEffects.GUARD.get())) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("guard"));
        }
        // Sprint needs the sprint state plus motion, where a limb-swing amount above 0.15 also
        // counts as moving.
        if (this.m_20142_() && (event.isMoving() || Math.abs(event.getLimbSwingAmount()) > 0.15f)) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("sprint"));
        }
        // Idle only when the event reports no movement and the limb swing is at most 0.15; any
        // other case falls through to walk.
        if (!event.isMoving() && !(Math.abs(event.getLimbSwingAmount()) > 0.15f)) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
    }

    /**
     * Turns a swing reading into one "punch_right" playback: a positive m_21324_ value starts a
     * swing window that ends seven game-time units later, e.g. set at 100 and cleared at 107.
     */
    protected PlayState attackingPredicate(AnimationState<GeoAnimatable> event) {
        if (this.m_21324_(event.getPartialTick()) > 0.0f && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }
        if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }
        // A new punch starts only once the previous playback has stopped, and forceAnimationReset
        // lets the same animation play again.
        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("punch_right"));
        }
        return PlayState.CONTINUE;
    }

    /**
     * Consumes the synced ANIMATION value into animationprocedure, starts it once when the name
     * changes, and clears it back to "empty" when the controller reports STOPPED.
     */
    protected PlayState procedurePredicate(AnimationState<GeoAnimatable> event) {
        String syncedAnim = this.f_19804_.m_135370_(ANIMATION);
        if (!syncedAnim.equals("undefined")) {
            this.animationprocedure = syncedAnim;
            // Resetting the slot to "undefined" locally marks the request consumed, so the same
            // value is not picked up again on the next frame.
            this.f_19804_.m_135381_(ANIMATION, "undefined");
        }
        if (this.animationprocedure.equals("empty") || this.animationprocedure.equals("undefined")) {
            this.prevAnim = "empty";
            return PlayState.STOP;
        }
        // A change of name resets the controller before playing, so a new animation starts from
        // its first frame.
        if (!this.animationprocedure.equals(this.prevAnim)) {
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            this.prevAnim = this.animationprocedure;
            return PlayState.CONTINUE;
        }
        // After a one-shot playback finishes, clearing both names returns control to
        // movementPredicate.
        if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            this.animationprocedure = "empty";
            this.prevAnim = "empty";
            return PlayState.STOP;
        }
        return PlayState.CONTINUE;
    }

    /**
     * SmartBrainProvider builds the brain from getSensors and the task groups below.
     */
    @Override
    protected Brain.Provider<?> m_5490_() {
        return new SmartBrainProvider(this);
    }

    @Override
    protected void m_8024_() {
        // The SmartBrainLib brain ticks before the inherited server AI step.
        tickBrain(this);
        super.m_8024_();
    }

    @Override
    public List<? extends ExtendedSensor<? extends BaseNeuralEntity>> getSensors() {
        // Both range sensors use a 128 radius; the player sensor skips players that fail m_6084_
        // or have m_5833_ set, and the living sensor drops self, entities that fail m_6084_ and
        // both tagged types.
        return ObjectArrayList.of(
                new NearbyPlayersSensor<BaseNeuralEntity>()
                        .setRadius(128.0)
                        .setPredicate((player, entity) -> !player.m_5833_() && player.m_6084_()),
                new NearbyLivingEntitySensor<BaseNeuralEntity>()
                        .setRadius(128.0)
                        .setPredicate((target, entity) -> target != entity && target.m_6084_()
                                && !target.m_6095_().m_204039_(TAG_NOT_LIVING)
                                && !target.m_6095_().m_204039_(TAG_RANGED_AMMO)),
                new AttackTargetSensor<>(),
                new HurtBySensor<>(),
                new ProjectileSensor<>());
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // Core tasks run whatever the activity, so target switching, timers, healing and defensive
        // domain logic keep working outside combat.
        return BrainActivityGroup.coreTasks(
                new DestroyVehicleBehaviour<>(),
                new NeuralTargetSwitchingBehaviour<>(),
                new LookAtTarget<>(),
                new WalkOrRunToWalkTarget<>(),
                new NeuralCombatTimersBehaviour<>(),
                new NeuralHealingBehaviour<>(),
                new NeuralDefensiveDomainBehaviour<>());
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getIdleTasks() {
        // FirstApplicableBehaviour tries retaliation, then a fresh target from findTarget, then
        // player and random look targets; the OneRandomBehaviour alongside alternates random
        // walking with idling for between 30 and 60.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<BaseNeuralEntity>(
                        new SetRetaliateTarget<>()
                                .attackablePredicate(
                                        target -> isValidCombatTarget(this, target)),
                        new SetAttackTarget<BaseNeuralEntity>(false)
                                .targetFinder(BaseNeuralEntity::findTarget)
                                .startCondition(entity -> findTarget(entity) != null),
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()),
                new OneRandomBehaviour<>(
                        new SetRandomWalkTarget<BaseNeuralEntity>().speedModifier(1.0F),
                        new Idle<BaseNeuralEntity>().runFor(entity -> entity.m_217043_().m_216332_(30, 60))));
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getFightTasks() {
        // The first task drops targets without regard to failed pathfinding; the neural behaviours
        // after it carry out combat, movement, reactions and attacks.
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget<BaseNeuralEntity>().ignoreFailedPathfinding().invalidateIf((entity, target) -> {
                    // Player targets with m_7500_ or m_5833_ set are dropped at once, matching the
                    // arena exemption in canStartTargeting.
                    if (target instanceof Player player && (player.m_7500_() || player.m_5833_()))
                        return true;
                    // 16384.0 is 128 squared, matching the 128 sensor radius used to find targets.
                    return entity.m_20280_(target) >= 16384.0;
                }),
                new NeuralCombatBehaviour<>(),
                new NeuralWalkTargetBehaviour<>(),
                new NeuralCombatMovementBehaviour<>(),
                new NeuralDodgeAndInterruptBehaviour<>(),
                new NeuralGuardAndAvoidBehaviour<>(),
                new NeuralKiteLethalTargetBehaviour<>(),
                new NeuralUseCursedWeaponBehaviour<>(),
                new NeuralUseWeaponSkillBehaviour<>(),
                new NeuralAquaticPursuitBehaviour<>(),
                new NeuralFatigueExploitBehaviour<>(),
                new NeuralJujutsuAttackBehaviour<>());
    }
}
