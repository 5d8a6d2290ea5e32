/*
 * Drives a combat entity one tick at a time. It keeps two endless effects applied and keeps the
 * entity's target in step with the brain's target memory. It steers and logs whichever signature
 * skill the persistent "skill" value names. In combat, a decision step runs once "cnt_x" passes 10
 * and no skill is running. That step scores the previous technique choice, records the transition
 * in a per-target policy and predicts a new action. It then writes a skill id, counters and a
 * cooldown effect into persistent data, or sets "TriggerJujutsuAttack" instead. The transition
 * fields below carry one decision's data into the next and are cleared when the target changes.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.BrainProfileManager;
import net.velvaro.ai.NeuralCombatEngine;
import net.velvaro.ai.TargetIdentityResolver;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.ai.synergy.CombatSynergyManager;
import net.velvaro.ai.technique.NeuralYujiTechniqueAction;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.logging.NeuralAILogger;
import net.velvaro.util.math.HitboxDistanceHelper;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Reinforcement-learning technique layer for the Yuji Shinjuku model.
 *
 * Each decision window it observes the combat state, rewards the previously
 * chosen technique and lets the policy pick the next signature technique.
 * When no technique is started, the default attack routine is triggered.
 */
public class AINeuralItadoriYujiShinjuku<E extends NeuralItadoriYujiShinjukuEntity> extends ExtendedBehaviour<E> {

	/**
	 * Holds per-target tendencies that feed the observed state; it is reset whenever a new target
	 * is adopted so a new opponent starts with fresh tendencies.
	 */
	private final CombatStateObserver stateObserver = new CombatStateObserver();

	/** RL Transition States for Active Techniques */
	private float[] previousTechState = null;
	/**
	 * Action index, log probability and state value returned by the last predict call; the next
	 * decision passes them to recordExperience along with the newly observed state.
	 */
	private int currentTechActionIndex = 0;
	private float currentTechLogProb = 0.0f;
	private float currentTechStateValue = 0.0f;
	/**
	 * Skill id started at the last decision, or 0 when none started; the reward uses it to tell
	 * whether the chosen technique actually began.
	 */
	private double lastTriggeredSkill = 0;

	/**
	 * With no timeout and shouldKeepRunning always true, the behaviour never ends on its own, so
	 * tick keeps running for as long as it is active.
	 */
	public AINeuralItadoriYujiShinjuku() {
		noTimeout();
	}

	/**
	 * No memory requirements, so the behaviour can start in any memory state; tick reads the
	 * target itself through BrainUtils and copes with it being null.
	 */
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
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

		entity.m_9236_();
		entity.m_20185_();
		entity.m_20186_();
		entity.m_20189_();

		// Each effect is applied again whenever it is missing, with Integer.MAX_VALUE duration and
		// the ambient and visible flags off; this restores it if anything removes it.
		if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
			entity.m_7292_(
					new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 18, false, false));
		}
		if (!entity.m_21023_(MobEffects.f_19606_) && !entity.m_9236_().m_5776_()) {
			entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
		}

		LivingEntity target_entity = BrainUtils.getTargetOfEntity(entity);
		// An invalid target is removed from both the brain memory and the entity, so the rest of
		// this tick treats the entity as having no target.
		if (target_entity != null && !BaseNeuralEntity.isValidCombatTarget(entity, target_entity)) {
			BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
			entity.m_6710_(null);
			target_entity = null;
		}
		// Adopting a new target drops the pending transition, so no experience is recorded that
		// spans two different opponents.
		if (target_entity != null && entity.m_5448_() != target_entity) {
			entity.m_6710_(target_entity);
			stateObserver.reset(target_entity);
			previousTechState = null;
			lastTriggeredSkill = 0;
		}

		// Per-tick support for the technique that is currently running.
		double currentSkill = entity.getPersistentData().m_128459_("skill");
		// Dispatch runs every tick, even with no target; the fist, four-hit and scissors handlers
		// return at once on a null target.
		if (currentSkill == 2105) {
			handleActiveDivergentFist(entity, target_entity);
		} else if (currentSkill == 2106) {
			handleActiveFourHitAttack(entity, target_entity);
		} else if (currentSkill == 2108) {
			handleActiveDismantleScissors(entity, target_entity);
		} else if (currentSkill == 2118) {
			handleActiveFlowConcentration(entity, target_entity);
		}

		if (target_entity != null && target_entity.m_6084_()) {
			double randomNumber;
			double delayTicks;
			// "cnt_x" counts combat ticks toward the next decision, and "cnt_rest" is zeroed so
			// idle time starts over after any fight.
			entity.getPersistentData().m_128347_("cnt_x", (entity.getPersistentData().m_128459_("cnt_x") + 1));
			entity.getPersistentData().m_128347_("cnt_rest", 0);

			// Decisions happen on the eleventh combat tick and only while "skill" reads 0; while a
			// skill runs, "cnt_x" keeps growing, so the decision fires on the first tick "skill"
			// is back at 0.
			if (entity.getPersistentData().m_128459_("cnt_x") > 10
					&& entity.getPersistentData().m_128459_("skill") == 0) {
				entity.getPersistentData().m_128347_("cnt_x", 0);
				ResetCounterProcedure.execute(entity);

				// Fall back to other distance measurements when the hitbox distance is unavailable.
				double entityDistance = HitboxDistanceHelper.execute(entity, target_entity);
				// 999 or more is treated as "no usable distance"; each fallback is tried in turn,
				// ending with a plain entity-to-entity distance.
				if (entityDistance >= 999.0)
					entityDistance = GetDistanceProcedure.execute(entity);
				if (entityDistance >= 999.0)
					entityDistance = entity.m_20270_(target_entity);
				entity.lookAtSecurely(target_entity);

				boolean canStart = LogicStartProcedure.execute(entity);
				boolean cooltimeCombat = entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());

				// --- RL STATE OBSERVATION & REWARD ---
				stateObserver.updateTendencies(entity, target_entity);
				float[] currentState = stateObserver.observeState(entity, target_entity);

				// One technique policy is fetched per pairing of this entity's brain key with the
				// resolved target identity, so each kind of opponent is learned separately.
				NeuralCombatEngine techEngine = BrainProfileManager.getBrain(
						entity.getBrainKey() + "_tech",
						TargetIdentityResolver.resolve(target_entity),
						5);

				// The first decision after a reset has no earlier state, so it only predicts; the
				// done flag is always false here.
				if (previousTechState != null) {
					float reward = calculateTechniqueReward(entity, target_entity,
							currentTechActionIndex, entityDistance);
					techEngine.recordExperience(previousTechState, currentTechActionIndex, reward,
							currentState, false, currentTechLogProb, currentTechStateValue);
				}

				float temp = entity.getMetacognition().getDynamicTemperature();
				NeuralCombatEngine.PredictionResult result = techEngine.predict(currentState, temp);
				currentTechActionIndex = result.action();
				currentTechLogProb = result.logProb();
				currentTechStateValue = result.stateValue();
				previousTechState = currentState;

				NeuralYujiTechniqueAction chosenTech = NeuralYujiTechniqueAction.fromIndex(currentTechActionIndex);

				randomNumber = 0;
				delayTicks = 0;
				double triggersNaturalEffect = 0;

				// The Math.max guard keeps the division finite; at 60 of 100 health, hpPercent is
				// 0.6, which is below 0.75, so Flow is allowed.
				float hpPercent = entity.m_21223_() / Math.max(1.0F, entity.m_21233_());
				boolean canFlow = hpPercent < 0.75F || entity.getPersistentData().m_128459_("cnt_target") > 1200.0D;
				boolean synergyOpening = entity.getPersistentData().m_128471_("JNC_BrotherhoodOpening")
						|| CombatSynergyManager.hasSynergyOpening(target_entity);

				// Scissors (chosen, or sometimes on a synergy opening) take priority over the
				// other signatures.
				if (canStart && (chosenTech == NeuralYujiTechniqueAction.DISMANTLE_SCISSORS
						|| (synergyOpening && Math.random() < 0.35)) && entityDistance < 6.0) {
					// Scissors skip the cooltimeCombat check and set triggersNaturalEffect to 0,
					// so they apply the plain COOLDOWN_TIME effect for 100 ticks rather than the
					// combat cooldown.
					triggersNaturalEffect = 0;
					randomNumber = 2108;
					delayTicks = 100;
				}

				// --- EXECUTE ACTIVE TECHNIQUE BASED ON POLICY ---
				if (randomNumber == 0 && !cooltimeCombat) {
					// Order matters: Flow is tried first, then Divergent Fist, which also fires on
					// any synergy opening within 5.5 whatever the policy chose, then the four-hit
					// attack under 8.0.
					if (chosenTech == NeuralYujiTechniqueAction.FLOW_CONCENTRATION && canFlow &&
							!entity.m_21023_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get())) {
						triggersNaturalEffect = 1;
						randomNumber = 2118; // Flow Concentration
						delayTicks = 50;
					} else if ((chosenTech == NeuralYujiTechniqueAction.DIVERGENT_FIST || synergyOpening)
							&& entityDistance <= 5.5) {
						triggersNaturalEffect = 1;
						randomNumber = 2105; // Divergent Fist Setup
						delayTicks = 25;
					} else if (chosenTech == NeuralYujiTechniqueAction.FOUR_HIT_ATTACK && entityDistance < 8.0) {
						triggersNaturalEffect = 1;
						randomNumber = 2106; // Four Hit Attack
						delayTicks = 50;
					}
				}

				// target_entity is non-null inside this block; zeroing the counters lets each
				// handler's phase checks start from zero, and the stored health becomes the
				// baseline for the next reward.
				if (randomNumber > 0) {
					ResetCounterProcedure.execute(entity);
					// Math.round returns a long here, which is stored back as a double skill id.
					entity.getPersistentData().m_128347_("skill", Math.round(randomNumber));
					entity.getPersistentData().m_128347_("COOLDOWN_TICKS", delayTicks);
					entity.getPersistentData().m_128347_("cnt1", 0);
					entity.getPersistentData().m_128347_("cnt2", 0);
					entity.getPersistentData().m_128347_("cnt3", 0);
					entity.getPersistentData().m_128347_("cnt5", 0);
					entity.getPersistentData().m_128347_("cnt6", 0);
					entity.getPersistentData().m_128347_("cnt7", 0);

					entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
					entity.getPersistentData().m_128350_("JNC_TechTargetInitialHp", target_entity.m_21223_());

					if (!entity.m_9236_().m_5776_()) {
						entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
								Integer.MAX_VALUE, 0, false, false));
						// Fist, four-hit and Flow set COOLDOWN_TIME_COMBAT for their delay, which
						// blocks the policy branch above until it ends; scissors get COOLDOWN_TIME
						// instead.
						if (triggersNaturalEffect > 0) {
							entity.m_7292_(
									new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(),
											(int) delayTicks, 0, false, false));
						} else {
							entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(),
									(int) delayTicks, 0, false, false));
						}
					}

					// A synergy opening is used up once any skill starts, and "JNC_BrotherhoodHit"
					// records that it was taken.
					lastTriggeredSkill = randomNumber;
					if (synergyOpening) {
						entity.getPersistentData().m_128379_("JNC_BrotherhoodOpening", false);
						entity.getPersistentData().m_128379_("JNC_BrotherhoodHit", true);
					}

					// Log names come from the started skill id, not from the chosen action, so a
					// scissors start caused by a synergy opening still logs as CLEAVE_SCISSORS.
					String skillName = switch ((int) randomNumber) {
						case 2105 -> "DIVERGENT_FIST";
						case 2106 -> "MANJI_KICK";
						case 2108 -> "CLEAVE_SCISSORS";
						case 2118 -> "FLOW_CONCENTRATION";
						default -> "YUJI_SKILL_" + (int) randomNumber;
					};
					NeuralAILogger.logAttack(entity, skillName, (int) randomNumber, randomNumber, entityDistance,
							(int) delayTicks, false);
				} else {
					// No signature technique started: let the default attack routine run.
					entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
					// With no skill started, the next reward gives a non-NONE choice -0.5 and a
					// NONE choice +0.2.
					lastTriggeredSkill = 0;
				}
			}
		} else {
			// Outside combat the decision count restarts, and every 121st idle tick "cnt_rest"
			// wraps back to 0 and the counters are reset.
			entity.getPersistentData().m_128347_("cnt_x", 0);
			entity.getPersistentData().m_128347_("cnt_rest", (entity.getPersistentData().m_128459_("cnt_rest") + 1));
			if (entity.getPersistentData().m_128459_("cnt_rest") > 120) {
				entity.getPersistentData().m_128347_("cnt_rest", 0);
				ResetCounterProcedure.execute(entity);
			}
		}
	}

	/**
	 * Keeps Yuji facing the target during Divergent Fist and logs its hit phases.
	 */
	private void handleActiveDivergentFist(E entity, LivingEntity target) {
		// The handlers only steer and log; none of them changes "skill" or the counters, so phase
		// tracking is left to whatever advances them.
		if (target == null || !target.m_6084_()) return;
		double dist = HitboxDistanceHelper.execute(entity, target);
		if (dist >= 999.0) dist = entity.m_20270_(target);
		entity.lookAtSecurely(target);

		// Detect current hit phase from existing combo variables
		double cnt7 = entity.getPersistentData().m_128459_("cnt7");
		double cnt1 = entity.getPersistentData().m_128459_("cnt1");
		
		// Phase is read from "cnt7" and "cnt1"; in phase 0 the log is throttled to ticks where
		// m_46467_() is a multiple of 5.
		if (cnt7 == 0) {
			if (entity.m_9236_().m_46467_() % 5 == 0)
				NeuralAILogger.logReaction(entity, "DIVERGENT_FIST_PUNCH", "Executing initial physical strike (Dist: " + String.format("%.1fm", dist) + ")");
		} else if (cnt7 == 1 && cnt1 == 1) {
			NeuralAILogger.logReaction(entity, "DIVERGENT_FIST_IMPACT", "Triggering secondary delayed Cursed Energy impact!");
		}
	}

	private void handleActiveFourHitAttack(E entity, LivingEntity target) {
		if (target == null || !target.m_6084_()) return;
		double dist = HitboxDistanceHelper.execute(entity, target);
		if (dist >= 999.0) dist = entity.m_20270_(target);
		entity.lookAtSecurely(target);

		double cnt5 = entity.getPersistentData().m_128459_("cnt5");
		// targetVec scaled by 0.15 is added to the motion each tick, but only while "cnt5" is 1 to
		// 19 and the distance lies between 2 and 6, so nothing is added when very close or far.
		if (cnt5 > 0 && cnt5 < 20 && dist > 2.0 && dist < 6.0) {
			Vec3 targetVec = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
			entity.m_20256_(entity.m_20184_().m_82549_(targetVec.m_82490_(0.15)));
		}

		// Log points are fixed "cnt5" values 1, 5, 9 and 20; a counter that skips one of these
		// values skips that log.
		if (cnt5 == 1) {
			NeuralAILogger.logReaction(entity, "MANJI_KICK_1", "Executing first strike of Manji Kick combo (Dist: " + String.format("%.1fm", dist) + ")");
		} else if (cnt5 == 5) {
			NeuralAILogger.logReaction(entity, "MANJI_KICK_2", "Executing second strike of Manji Kick combo");
		} else if (cnt5 == 9) {
			NeuralAILogger.logReaction(entity, "MANJI_KICK_3", "Executing third strike of Manji Kick combo");
		} else if (cnt5 == 20) {
			NeuralAILogger.logReaction(entity, "MANJI_KICK_FINISHER", "Executing heavy finisher for Manji Kick combo!");
		}
	}

	private void handleActiveDismantleScissors(E entity, LivingEntity target) {
		if (target == null || !target.m_6084_()) return;
		double dist = HitboxDistanceHelper.execute(entity, target);
		if (dist >= 999.0) dist = entity.m_20270_(target);

		double cnt2 = entity.getPersistentData().m_128459_("cnt2");
		double cnt1 = entity.getPersistentData().m_128459_("cnt1");

		// Phase is read from "cnt2": in phase 0 the entity faces the target and is drawn closer
		// during "cnt1" 2 to 8, between 1.2 and 4.5 away.
		if (cnt2 == 0) {
			entity.lookAtSecurely(target);
			if (cnt1 >= 2 && cnt1 <= 8 && dist > 1.2 && dist < 4.5) {
				Vec3 targetVec = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
				entity.m_20256_(entity.m_20184_().m_82549_(targetVec.m_82490_(0.15)));
			}
		} else if (cnt2 == 1) {
			// Aim point uses the target's horizontal position and the lower of the two heights;
			// with the entity at y 70 and the target at y 64, the eyes aim at y 64.
			Vec3 groundPos = new Vec3(target.m_20185_(), Math.min(entity.m_20186_(), target.m_20186_()), target.m_20189_());
			entity.m_7618_(EntityAnchorArgument.Anchor.EYES, groundPos);
			NeuralAILogger.logReaction(entity, "DISMANTLE_SCISSORS_SWING", "Executing Scissors strike sweep (Dist: " + String.format("%.1fm", dist) + ")");
		} else if (cnt2 == 8) {
			NeuralAILogger.logReaction(entity, "DISMANTLE_SCISSORS_EXPLOSION", "Detonating targeted area with Cleave Scissors shockwave!");
		}
	}

	private void handleActiveFlowConcentration(E entity, LivingEntity target) {
		// This is the only handler that does not return on a missing target, so the Flow logs
		// still fire without one.
		if (target != null && target.m_6084_()) entity.lookAtSecurely(target);
		double cnt1 = entity.getPersistentData().m_128459_("cnt1");

		if (cnt1 == 1) {
			NeuralAILogger.logReaction(entity, "FLOW_START", "Entering Deep Concentration state to trigger Flow...");
		} else if (cnt1 == 25) {
			NeuralAILogger.logReaction(entity, "FLOW_ACTIVE", "Deep Concentration achieved! Black Flash probability massively increased.");
		}
	}

	/**
	 * Scores the last choice against what actually started. Example: Divergent Fist was chosen and
	 * started as 2105, and the target went from 50 to 40 of 100 max health. The ratio is 0.1, so
	 * the reward is 4 + 0.1 × 15 = 5.5, or 10.5 with a Black Flash. If the action and
	 * lastTriggeredSkill disagree, for example four-hit chosen but fist started by an opening, no
	 * branch matches and the reward stays 0.
	 */
	private float calculateTechniqueReward(E entity, LivingEntity target,
			int actionIndex, double entityDistance) {
		float reward = 0.0f;

		NeuralYujiTechniqueAction action = NeuralYujiTechniqueAction.fromIndex(actionIndex);

		if (action == NeuralYujiTechniqueAction.NONE) {
			return lastTriggeredSkill == 0 ? 0.2f : 0.0f;
		}

		if (lastTriggeredSkill == 0) {
			return -0.5f;
		}

		boolean hitConfirmed = entity.getPersistentData().m_128471_("JNC_TechHitConfirmed");
		float initialTargetHp = entity.getPersistentData().m_128457_("JNC_TechTargetInitialHp");
		// A dead or missing target counts as 0 health, so all health left at the start counts as
		// loss; the 100 max is used only when the target is null.
		float currentHp = (target != null && target.m_6084_())
				? target.m_21223_()
				: 0.0f;
		float targetHpLoss = Math.max(0.0f, initialTargetHp - currentHp);
		float targetMaxHp = target != null
				? Math.max(1.0f, target.m_21233_())
				: 100.0f;
		float damageRatio = targetHpLoss / targetMaxHp;
		// The Black Flash flag is cleared as soon as it is read true, so it pays out at most once;
		// the early returns above leave it untouched.
		boolean landedBlackFlash = entity.getPersistentData().m_128471_("JNC_LandedBlackFlash");
		if (landedBlackFlash)
			entity.getPersistentData().m_128379_("JNC_LandedBlackFlash", false);

		if (action == NeuralYujiTechniqueAction.DIVERGENT_FIST && lastTriggeredSkill == 2105) {
			if (hitConfirmed || damageRatio > 0.01f) {
				reward += 4.0f + (damageRatio * 15.0f);
			} else {
				reward -= 1.5f; // Missed close range
			}
			if (landedBlackFlash) reward += 5.0f;
		} else if (action == NeuralYujiTechniqueAction.FOUR_HIT_ATTACK && lastTriggeredSkill == 2106) {
			if (hitConfirmed || damageRatio > 0.01f) {
				reward += 3.5f + (damageRatio * 15.0f);
			} else {
				reward -= 1.5f; // Missed combo connections
			}
			if (landedBlackFlash) reward += 5.0f;
		} else if (action == NeuralYujiTechniqueAction.DISMANTLE_SCISSORS && lastTriggeredSkill == 2108) {
			if (hitConfirmed || damageRatio > 0.01f) {
				reward += 5.0f + (damageRatio * 20.0f); // Heavier damage bonus
			} else {
				reward -= 2.0f;
			}
			if (landedBlackFlash) reward += 5.0f;
		} else if (action == NeuralYujiTechniqueAction.FLOW_CONCENTRATION && lastTriggeredSkill == 2118) {
			if (entity.m_21023_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get())) {
				reward += 4.5f; // Successfully secured flow!
			} else {
				reward -= 1.0f;
			}
		}

		// The hit flag is cleared after scoring so the next window's reward does not reuse it.
		entity.getPersistentData().m_128379_("JNC_TechHitConfirmed", false);
		return reward;
	}

}
