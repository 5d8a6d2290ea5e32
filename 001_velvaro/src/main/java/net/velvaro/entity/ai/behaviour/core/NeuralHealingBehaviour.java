/*
 * Runs a neural mob's Reverse Cursed Technique healing on each server tick, choosing one of two
 * modes from the RULE_PLAYER_LIKE_COMBAT game rule. Both modes use the same eligibility test. Both
 * read and write the entity's persistent data, mainly the PRESS_M flag that marks an open channel.
 * Both start or stop channeling through the KeyReverseCursedTechnique pressed and released
 * procedures and log each start, stop and failsafe reset. The dynamic mode weighs health ratio,
 * fatigue, wounded allies and melee threat. The legacy mode uses threat scans, tick counters and
 * an exhaustion limit kept in persistent data.
 */
package net.velvaro.entity.ai.behaviour.core;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.entity.GojoSatoruSchoolDaysEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AntiInfinityProcedure;
import net.mcreator.jujutsucraft.procedures.DetectEnemyProjectileProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyReleasedProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.init.JNCGameRules;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Generic over BaseNeuralEntity so getMetacognition() is available to the dynamic mode; one
 * instance serves any neural mob that has it in its brain.
 */
public class NeuralHealingBehaviour<E extends BaseNeuralEntity> extends ExtendedBehaviour<E> {
	/**
	 * noTimeout keeps the behaviour running for as long as shouldKeepRunning stays true, so
	 * healing decisions continue every tick instead of ending after a fixed run time.
	 */
	public NeuralHealingBehaviour() {
		noTimeout();
	}

	/**
	 * Needs no brain memories; the target is read through BrainUtils directly, and a null target
	 * is handled in both modes.
	 */
	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return List.of();
	}

	/**
	 * The start check matches shouldKeepRunning, so the behaviour starts and stops on the same
	 * m_6084_ condition.
	 */
	@Override
	protected boolean m_6114_(ServerLevel level, E entity) {
		return entity != null && entity.m_6084_();
	}

	@Override
	protected boolean shouldKeepRunning(E entity) {
		return entity != null && entity.m_6084_();
	}

	@Override
	protected void tick(E entity) {
		// The ServerLevel cast on the next line is only reached when this guard passes on m_5776_.
		if (!entity.m_6084_() || entity.m_9236_().m_5776_()) return;
		ServerLevel world = (ServerLevel) entity.m_9236_();
		
		// The player-like combat rule selects the dynamic RCT mode
		boolean usePlayerLike = world.m_46469_().m_46207_(JNCGameRules.RULE_PLAYER_LIKE_COMBAT);
		
		if (usePlayerLike) {
			tickDynamicRCT(world, entity);
		} else {
			tickLegacyArtificialRCT(world, entity);
		}
	}

	/**
	 * Each early exit below releases an open channel before returning, so PRESS_M is never left
	 * true while healing is blocked.
	 */
	private void tickDynamicRCT(ServerLevel world, E entity) {
		// --- DYNAMIC REALISTIC JUJUTSU RCT MODE ---
		boolean canUseRCT = entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "can_use_reverse_cursed_technique")))
				|| (entity.getPersistentData().m_128441_("entity_can_use_rct") && entity.getPersistentData().m_128471_("entity_can_use_rct"))
				|| ((Object) entity instanceof GojoSatoruSchoolDaysEntity gojoSetel && gojoSetel.m_20088_().m_135370_(GojoSatoruSchoolDaysEntity.DATA_awaking))
				|| (PermissionsAPI.canUseRCT(entity) || entity instanceof NeuralAgitoEntity || entity instanceof NeuralGojoSatoruEntity || entity instanceof NeuralSukunaEntity || entity instanceof NeuralSukunaFushiguroEntity);

		if (!canUseRCT) {
			if (entity.getPersistentData().m_128471_("PRESS_M")) {
				KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
				entity.getPersistentData().m_128379_("PRESS_M", false);
			}
			return;
		}

		// Neutralization at amplifier 37 blocks channeling
		if (entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get())) {
			double levelNeutralization = entity.m_21124_(JujutsucraftModMobEffects.NEUTRALIZATION.get()).m_19564_();
			if (levelNeutralization == 37) {
				if (entity.getPersistentData().m_128471_("PRESS_M")) {
					KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
					entity.getPersistentData().m_128379_("PRESS_M", false);
				}
				return;
			}
		}

		// If currently engaged in combat (casting a skill, cursed technique, charging), do not interrupt with RCT healing!
		if (entity.getPersistentData().m_128459_("skill") != 0 || entity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())) {
			if (entity.getPersistentData().m_128471_("PRESS_M")) {
				KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
				entity.getPersistentData().m_128379_("PRESS_M", false);
			}
			return;
		}

		// --- DYNAMIC CONDITIONS ---
		float currentHealth = entity.m_21223_();
		float maxHealth = entity.m_21233_();
		float healthRatio = currentHealth / Math.max(1.0F, maxHealth);
		boolean selfWounded = currentHealth < (maxHealth - 0.5F);

		// Fatigue level
		int fatigueTicks = entity.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())
				? entity.m_21124_(JujutsucraftModMobEffects.FATIGUE.get()).m_19557_() : 0;
		// Fatigue is scaled per 600 ticks and capped at 10 steps, so 1200 ticks gives 1 + 2 × 0.4
		// = 1.8 and 6000 or more ticks gives the maximum 5.0. It only feeds the log messages
		// below.
		double fatigueMultiplier = 1.0 + (Math.min(Math.max(fatigueTicks, 0) / 600.0, 10.0) * 0.4);

		// Determine Output (External healing) constraints
		boolean hasOutput = entity instanceof NeuralAgitoEntity
				|| entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "can_use_reverse_cursed_technique_output")))
				|| entity.getPersistentData().m_128471_("entity_can_use_rct_output")
				|| PermissionsAPI.canOutputRCT(entity);

		// Support healing is triggered by the first nearby match. That match is either a
		// non-enemy, non-CursedSpirit living entity missing more than half a point of health, or
		// an enemy CursedSpirit within 4 blocks. Only entities other than this one that pass the
		// m_6084_ and m_213877_ checks are counted.
		boolean needsOutputRCT = false;
		if (hasOutput) {
			// Check surrounding entities to see if we should prioritize healing them (Support Healing)
			List<LivingEntity> nearbyEntities = world.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(8.0), e -> e != entity && e.m_6084_() && !e.m_213877_());
			for (LivingEntity nearby : nearbyEntities) {
				boolean isEnemy = LogicAttackProcedure.execute(world, entity, nearby);
				if (!isEnemy && !nearby.getPersistentData().m_128471_("CursedSpirit")) {
					if (nearby.m_21223_() < nearby.m_21233_() - 0.5F) {
						needsOutputRCT = true;
						break;
					}
				} else if (isEnemy && nearby.getPersistentData().m_128471_("CursedSpirit")) {
					// Hostile cursed spirit within reach
					if (entity.m_20270_(nearby) <= 4.0) {
						needsOutputRCT = true;
						break;
					}
				}
			}
		}

		// AI Evasion / Defense check: Are we under serious attack?
		LivingEntity target = BrainUtils.getTargetOfEntity(entity);
		// With no target, distance defaults to 99, which satisfies the "distance > 3.5" and
		// "distance > 8.0" escape clauses below.
		double distance = (target != null) ? entity.m_20270_(target) : 99.0;
		// A melee threat needs the target within 2.5 blocks with a positive "Damage" value in its
		// persistent data, and m_21254_ false for this entity.
		boolean underDirectMeleeAttack = target != null && distance <= 2.5 && target.getPersistentData().m_128459_("Damage") > 0 && !entity.m_21254_();

		// Decide whether to heal based on situation
		boolean shouldHeal = false;
		// The fatigue bands make healing stricter as fatigue rises. For example, at 2000 fatigue
		// ticks, 90% health and a target 3 blocks away, healing happens only for support output or
		// an EVASIVE_RESET stance. Past 4800 ticks it needs health under 40%.
		if (selfWounded || needsOutputRCT) {
			if (underDirectMeleeAttack && healthRatio > 0.45f) {
				// Maintain defense/parry/evasion. Do not break combat flow to cast RCT under immediate melee threat!
				shouldHeal = false;
			} else if (fatigueTicks < 1800) {
				// Fresh state: channel freely to stabilize
				shouldHeal = true;
			} else if (fatigueTicks < 3600) {
				// Moderate fatigue: channel if hurt, not under threat, or in support mode
				shouldHeal = healthRatio < 0.88f || needsOutputRCT || distance > 3.5 || entity.getMetacognition().getCurrentStance() == CognitiveStance.EVASIVE_RESET;
			} else if (fatigueTicks < 4800) {
				// High fatigue: carefully recover when health is below 70%, or safely out of threat reach
				shouldHeal = healthRatio < 0.70f || distance > 8.0;
			} else {
				// Severe exhaustion: must recover safely below 40% HP
				shouldHeal = healthRatio < 0.40f;
			}
		}

		// PRESS_M is the persisted record of an open channel; the failsafe compares it against the
		// actual REVERSE_CURSED_TECHNIQUE effect.
		boolean currentlyChanneling = entity.getPersistentData().m_128471_("PRESS_M");
		boolean hasRCTEffect = entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());

		// Failsafe: If we are supposed to be channeling but the RCT effect is stripped unexpectedly by the game, reset state!
		if (currentlyChanneling && !hasRCTEffect) {
			KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
			entity.getPersistentData().m_128379_("PRESS_M", false);
			currentlyChanneling = false;
			// The cooldown is decremented in the same tick just below, so a failure leaves 39
			// ticks of lockout after this one.
			entity.getPersistentData().m_128347_("JNC_RCT_Fail_Cooldown", 40.0); // 2 second cooldown after failure
			NeuralAILogger.logReaction(entity, "RCT_FAILSAFE", "RCT effect was stripped unexpectedly. Resetting channel state.");
		}

		// Cooldown after a failure to prevent re-channeling immediately
		double rctFailCooldown = entity.getPersistentData().m_128459_("JNC_RCT_Fail_Cooldown");
		// Forcing shouldHeal false here also closes a channel that is still open, through the else
		// branch below.
		if (rctFailCooldown > 0) {
			entity.getPersistentData().m_128347_("JNC_RCT_Fail_Cooldown", rctFailCooldown - 1.0);
			shouldHeal = false; // Force stop/don't start channel while in cooldown
		}

		// Handle casting state
		if (shouldHeal) {
			// Pressing happens only on the transition into channeling, so the procedure is not
			// re-fired while PRESS_M is already true.
			if (!currentlyChanneling) {
				// Drop guard before channeling
				entity.m_21195_(JujutsucraftModMobEffects.GUARD.get());
				
				// Channel RCT
				KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(entity);
				entity.getPersistentData().m_128379_("PRESS_M", true);

				NeuralAILogger.logReaction(entity, "RCT_HEAL_START", String.format("Channeling Reverse Cursed Technique [HP: %.0f/%.0f (%.1f%%) | Fatigue: %d ticks (%.2fx) | Output: %b]",
						currentHealth, maxHealth, healthRatio * 100.0f, fatigueTicks, fatigueMultiplier, needsOutputRCT));
			}
		} else {
			if (currentlyChanneling) {
				// Stop RCT
				KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
				entity.getPersistentData().m_128379_("PRESS_M", false);

				// The stop reason is inferred from the current state: unhurt maps to FULL_HEALTH,
				// 4800 or more fatigue ticks to FATIGUE_RECOVERY, and anything else to
				// MELEE_DEFENSE, whatever made shouldHeal false.
				String stopReason = (!selfWounded) ? "FULL_HEALTH" : (fatigueTicks >= 4800 ? "FATIGUE_RECOVERY" : "MELEE_DEFENSE");
				NeuralAILogger.logReaction(entity, "RCT_HEAL_STOP", String.format("Stopped RCT Channel [Reason: %s | HP: %.0f/%.0f | Fatigue: %d ticks (%.2fx)]",
						stopReason, currentHealth, maxHealth, fatigueTicks, fatigueMultiplier));
			}
		}
	}

	/**
	 * Works in three stages. Threat analysis sets logic_heal_cancel, the RCT gate adjusts it with
	 * distance, health, exhaustion and support output, then the counters in persistent data decide
	 * when to press and when to release.
	 */
	private void tickLegacyArtificialRCT(ServerLevel world, E entity) {
		// --- LEGACY ARTIFICIAL RCT MODE ---
		double x = entity.m_20185_();
		double y = entity.m_20186_();
		double z = entity.m_20189_();

		double level_neutralization = 0.0;
		if (entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get())) {
			level_neutralization = entity.m_21124_(JujutsucraftModMobEffects.NEUTRALIZATION.get()).m_19564_();
			// Unlike the dynamic mode, this early return leaves an open PRESS_M channel untouched.
			if (level_neutralization == 37) {
				return;
			}
		}

		// Falls back to the brain's target when the m_5448_ target is null or fails m_6084_.
		LivingEntity target_entity = entity.m_5448_();
		if (target_entity == null || !target_entity.m_6084_())
			target_entity = BrainUtils.getTargetOfEntity(entity);

		// --- Logic variables ---
		boolean test = false;
		boolean target = false;
		double cntTarget = entity.getPersistentData().m_128459_("cnt_target");
		// Threat scans run only once cnt_target exceeds 6, and only on the ticks where cnt_target
		// % 5 == 4, for example 9, 14 and 19.
		if (cntTarget > 6) {
			test = (cntTarget % 5) == 4;
			target = target_entity != null && target_entity.m_6084_();
		}

		double dis = 0;
		double distance = 99;
		boolean infinity = false;
		boolean logic_guard = false;
		boolean logic_avoid = false;

		// Healing starts out cancelled. It is cleared only when there is no target and no active
		// skill, or on a scan tick. An active "skill" keeps it cancelled throughout the threat
		// analysis.
		boolean logic_heal_cancel = true;
		boolean logic_heal = false;

		boolean output = false;
		boolean using = false;
		double limit = 0;

		if (entity.getPersistentData().m_128459_("skill") == 0) {
			if (target) {
				distance = GetDistanceProcedure.execute(entity);
				infinity = entity.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
						&& !entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get());

				if (test)
					logic_heal_cancel = false;
				if (entity.m_21023_(JujutsucraftModMobEffects.DAMAGE_EFFECT.get())) {
					// A DAMAGE_EFFECT cancels healing unless Infinity is up and
					// AntiInfinityProcedure rejects the target.
					if (!infinity || AntiInfinityProcedure.execute(target_entity)) {
						logic_heal_cancel = true;
						if (test)
							logic_guard = true;
					}
				}
				if (test) {
					if (!logic_guard) {
						// A neutralization amplifier between 1 and 36 without SIMPLE_DOMAIN raises
						// guard on its own, skipping the entity scans.
						if (!logic_guard && !entity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())
								&& level_neutralization > 0 && level_neutralization != 37) {
							logic_guard = true;
						}
					}
					if (!logic_guard) {
						// Search size is 36 for SUKUNA_EFFECT or CursedSpirit mobs and 24
						// otherwise; the box is built around the mob's position from dis / 2, so
						// 36 gives 18.
						dis = (entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()))
								|| entity.getPersistentData().m_128471_("CursedSpirit") ? 36 : 24;
						{
							Vec3 _center = new Vec3(x, y, z);
							List<Entity> _entfound = world.m_6443_(Entity.class,
									new AABB(_center, _center).m_82400_((dis) / 2), e -> true);
							for (Entity entityiterator : _entfound) {
								// The empty branch skips this mob itself and, under Infinity, any
								// entity AntiInfinityProcedure rejects.
								if (!(entity != entityiterator)
										|| (infinity && !AntiInfinityProcedure.execute(entityiterator))) {
								} else if (entityiterator instanceof Projectile) {
									if (DetectEnemyProjectileProcedure.execute(entity, entityiterator)) {
										logic_avoid = true;
										logic_guard = true;
										break;
									}
								} else if ((entityiterator.getPersistentData().m_128459_("skill") != 0
										|| entityiterator.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_,
												new ResourceLocation("forge", "ranged_ammo")))) &&
										((entityiterator.getPersistentData().m_128459_("Damage") > 0)
												&& LogicAttackProcedure.execute(world, entity, entityiterator))
								) {
									logic_avoid = true;
									logic_guard = true;
									break;
								}
							}
						}
					}

					// The second, smaller scan looks for attackers mid-skill that either deal
					// damage or hold PRESS_Z and that LogicAttackProcedure reports as enemies.
					if (!logic_guard) {
						dis = 16;
						{
							Vec3 _center = new Vec3(x, y, z);
							List<Entity> _entfound = world.m_6443_(Entity.class,
									new AABB(_center, _center).m_82400_((dis) / 2), e -> true);
							for (Entity entityiterator : _entfound) {
								if (!(entity != entityiterator)
										|| (infinity && !AntiInfinityProcedure.execute(entityiterator))) {
								} else if ((entityiterator.getPersistentData().m_128459_("skill") != 0
										&& (((entityiterator.getPersistentData().m_128459_("Damage") > 0)
												|| entityiterator.getPersistentData().m_128471_("PRESS_Z"))
														&& LogicAttackProcedure.execute(world, entity, entityiterator)))
								) {
									logic_avoid = true;
									logic_guard = true;
									break;
								}
							}
						}
					}

					// An avoid result survives only while COOLDOWN_TIME_COMBAT has at least 6
					// ticks left; with no such effect it is dropped.
					if (logic_avoid) {
						if (entity.getPersistentData().m_128459_("skill") != 0)
							logic_avoid = false;
						if (entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
							if (entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()).m_19557_() < 6)
								logic_avoid = false;
						} else {
							logic_avoid = false;
						}
					}

					// A CursedSpirit that is already under the RCT effect is always marked to
					// avoid on scan ticks.
					if (entity.getPersistentData().m_128471_("CursedSpirit")) {
						if (entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()))
							logic_avoid = true;
					}
				}

				logic_heal_cancel |= logic_guard;

				if (!logic_avoid) {
					if (!infinity || AntiInfinityProcedure.execute(target_entity)) {
						// The checks below run only when COOLDOWN_TIME has more than 10 ticks left
						// or "cnt_x" is negative.
						if (!(entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
								? entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME.get()).m_19557_() <= 10
								: true)
								|| entity.getPersistentData().m_128459_("cnt_x") < 0) {
							if (entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
								if (entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get()).m_19564_() > 0
										&& (entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())
												? entity.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())
													.m_19557_() > 10
												: false)
										&& distance < 6) {
									logic_avoid = true;
								}
							}
							// Under combat cooldown, a target using a skill value that is non-zero
							// and above -900 within 24 blocks also marks avoid.
							if (entity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get())) {
								if (distance < 24
										&& target_entity.getPersistentData().m_128459_("skill") != 0
										&& target_entity.getPersistentData().m_128459_("skill") > -900) {
									logic_avoid = true;
								}
							}
						}
					}
				}

				if (entity.m_6095_()
						.m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "no_guard"))))
					logic_guard = false;

				logic_heal_cancel |= logic_avoid;
			} else {
				logic_heal_cancel = false;
			}
		}

		float maxHealth = entity.m_21233_();
		float currentHealth = entity.m_21223_();
		// The exhaustion budget is 150 channel ticks for mobs with at least 800 max health and 50
		// otherwise.
		limit = maxHealth >= 800F ? 150 : 50;

		boolean canUseRCT = entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "can_use_reverse_cursed_technique"))) || (entity.getPersistentData().m_128441_("entity_can_use_rct") && entity.getPersistentData().m_128471_("entity_can_use_rct")) || ((Object) entity instanceof GojoSatoruSchoolDaysEntity gojoSetel && gojoSetel.m_20088_().m_135370_(GojoSatoruSchoolDaysEntity.DATA_awaking)) || (PermissionsAPI.canUseRCT(entity) || (entity instanceof NeuralAgitoEntity || entity instanceof NeuralGojoSatoruEntity || entity instanceof NeuralSukunaEntity || entity instanceof NeuralSukunaFushiguroEntity));

		if (canUseRCT) {
			output = entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jujutsucraft", "can_use_reverse_cursed_technique_output"))) || entity.getPersistentData().m_128471_("entity_can_use_rct_output")
				|| PermissionsAPI.canOutputRCT(entity);

			// Within 8 blocks of a target, healing is cancelled unless health is at or below half,
			// or there is no DOMAIN_EXPANSION and neutralization is at amplifier 1 or more. Full
			// health cancels regardless of distance.
			if (!logic_heal_cancel) {
				if (distance < 8) {
					logic_heal_cancel = true;
					if (currentHealth <= (maxHealth / 2)) {
						logic_heal_cancel = false;
					}
					if (!entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
						int neutralizationAmplifier = entity.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get())
								? entity.m_21124_(JujutsucraftModMobEffects.NEUTRALIZATION.get()).m_19564_() : 0;
						if (neutralizationAmplifier >= 1) {
							logic_heal_cancel = false;
						}
					}
				}
				if (currentHealth >= maxHealth) {
					logic_heal_cancel = true;
				}
			}

			// The +1 stops healing one tick early. At limit 50, a "cnt_reverse_lim" of 49 already
			// cancels both self and output healing.
			if (entity.getPersistentData().m_128459_("cnt_reverse_lim") + 1 >= limit) {
				logic_heal_cancel = true;
				output = false;
			}

			if (output) {
				output = false;
				// Output healing is looked for only for cant_combat mobs or before cnt_target
				// passes 6. The box sits in front of the mob at 0.9 of its m_20206_ value, offset
				// by dis along m_20154_, and is sized from dis * 3 / 2.
				if (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "cant_combat")))
						|| entity.getPersistentData().m_128459_("cnt_target") <= 6) {
					dis = entity.m_20205_() * 1;
					{
						Vec3 _center = new Vec3(entity.m_20185_() + entity.m_20154_().f_82479_ * (dis),
								entity.m_20186_() + entity.m_20206_() * 0.9 + entity.m_20154_().f_82480_ * (dis),
								entity.m_20189_() + entity.m_20154_().f_82481_ * (dis));
						List<Entity> _entfound = world.m_6443_(Entity.class,
								new AABB(_center, _center).m_82400_((dis * 3) / 2), e -> true);
						for (Entity entityiterator : _entfound) {
							using = false;
							if (entityiterator instanceof LivingEntity livingIter) {
								if (!livingIter.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "not_living")))
										&& livingIter.m_6084_()) {
									if (entity != entityiterator) {
										using = false;
										// An entity qualifies as an enemy CursedSpirit, or as a
										// non-enemy, non-CursedSpirit below full health; the first
										// one found overrides any earlier cancellation.
										if (LogicAttackProcedure.execute(world, entity, entityiterator)) {
											if (entityiterator.getPersistentData().m_128471_("CursedSpirit"))
												using = true;
										} else if (!entityiterator.getPersistentData().m_128471_("CursedSpirit") && livingIter.m_21223_() < livingIter.m_21233_())
											using = true;

										if (using) {
											output = true;
											logic_heal_cancel = false;
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			if (logic_heal_cancel) {
				logic_heal = false;
			} else {
				logic_heal = true;
				// Raising "cnt_reverse_test" to at least 100 makes the increment below reach 101,
				// so output healing presses on this same tick instead of waiting.
				if (output)
					entity.getPersistentData().m_128347_("cnt_reverse_test",
							Math.max(entity.getPersistentData().m_128459_("cnt_reverse_test"), 100));
			}

			// The counter rises every tick, so self healing can press at most once per 101 ticks.
			// The press also needs the RCT effect absent and PRESS_M false.
			entity.getPersistentData().m_128347_("cnt_reverse_test", entity.getPersistentData().m_128459_("cnt_reverse_test") + 1);

			if (logic_heal) {
				if (entity.getPersistentData().m_128459_("cnt_reverse_test") > 100) {
					entity.getPersistentData().m_128347_("cnt_reverse_test", 0);
					if (!entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
						if (!entity.getPersistentData().m_128471_("PRESS_M")) {
							if (!entity.m_9236_().m_5776_())
								entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 18, 9, false, false));
							// "cnt_reverse" gives each press a 15-tick minimum before the stop
							// check below can release it.
							entity.getPersistentData().m_128347_("cnt_reverse", 15);
							KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(entity);
							NeuralAILogger.logReaction(entity, "RCT_HEAL_START", String.format("Channeling Reverse Cursed Technique (HP: %.0f/%.0f) [Legacy Artificial Mode]", currentHealth, maxHealth));
						}
					}
				}
			} else {
				if (!target) {
					// With no live target, exhaustion recovers by 0.1 per tick, so 49 points take
					// 490 ticks to drain; the value is clamped at zero.
					entity.getPersistentData().m_128347_("cnt_reverse_lim", Math.max(entity.getPersistentData().m_128459_("cnt_reverse_lim") - 0.1, 0));
				}
			}

			if (entity.getPersistentData().m_128471_("PRESS_M")) {
				if (entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
					// Exhaustion grows by one only on ticks where the channel actually holds the
					// RCT effect.
					entity.getPersistentData().m_128347_("cnt_reverse_lim", entity.getPersistentData().m_128459_("cnt_reverse_lim") + 1);
				}
				entity.getPersistentData().m_128347_("cnt_reverse", Math.max(entity.getPersistentData().m_128459_("cnt_reverse") - 1, 0));

				boolean hasRCTEffect = entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());

				if (!hasRCTEffect) {
					entity.getPersistentData().m_128347_("cnt_reverse", 0);
					KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
					entity.getPersistentData().m_128379_("PRESS_M", false);
					NeuralAILogger.logReaction(entity, "RCT_FAILSAFE", "RCT effect was stripped unexpectedly. Resetting channel state. [Legacy Artificial Mode]");
				} else if (!logic_heal && (entity.getPersistentData().m_128459_("cnt_reverse") <= 0
						|| entity.getPersistentData().m_128459_("cnt_reverse_lim") >= limit
						|| (currentHealth >= maxHealth && !output))) {
					entity.getPersistentData().m_128347_("cnt_reverse", 0);
					KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
					entity.getPersistentData().m_128379_("PRESS_M", false);
					NeuralAILogger.logReaction(entity, "RCT_HEAL_STOP", String.format("Stopped RCT Channel (HP: %.0f/%.0f, Exhaustion: %.0f/%.0f) [Legacy Artificial Mode]", 
							currentHealth, maxHealth, entity.getPersistentData().m_128459_("cnt_reverse_lim"), limit));
				}
			}
		}
	}

	/**
	 * Releasing here keeps PRESS_M from staying true after the brain stops the behaviour, which
	 * would otherwise leave a channel open with nothing managing it.
	 */
	@Override
	protected void stop(E entity) {
		if (entity != null && entity.getPersistentData().m_128471_("PRESS_M")) {
			KeyReverseCursedTechniqueOnKeyReleasedProcedure.execute(entity);
			entity.getPersistentData().m_128379_("PRESS_M", false);
		}
		super.stop(entity);
	}
}
