package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.KeyReverseCursedTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Simple AI for Neural Agito.
 *
 * He chases and attacks his target.
 * He scans for his owner and nearby allies (prioritizing Mahoraga and Sukuna) and heals them
 * with positive energy when they fall below the heal threshold, even during combat.
 */
public class AINeuralAgito<E extends NeuralAgitoEntity> extends ExtendedBehaviour<E> {

	/**
	 * With no timeout, no memory requirements and shouldKeepRunning always true, this behaviour
	 * keeps ticking for as long as the brain keeps it running.
	 */
	public AINeuralAgito() {
		noTimeout();
	}

	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return List.of();
	}

	@Override
	protected boolean shouldKeepRunning(E entity) {
		return true;
	}

	@Override
	protected void tick(E entity) {
		if (!entity.m_6084_()) return;

        LevelAccessor worldRaw = entity.m_9236_();
        boolean isPlayerLike = worldRaw instanceof ServerLevel serverLevel
                && serverLevel.m_46469_().m_46207_(net.velvaro.init.JNCGameRules.RULE_PLAYER_LIKE_COMBAT);

        // --- Continuous Shikigami Follow Logic ---
        net.velvaro.entity.summon.ShikigamiFollowHandler.execute(worldRaw, entity);

		// --- Stats ---
		double baseStrength = 15;
		// Strength 20 gives a bonus of 5, strength amplifier 20 and resistance 3. Strength 0 gives
		// 15 and floor(3.75) = 3, so resistance stays at the cap of 3 unless Strength is negative.
		double bonusStrength = Math.round(entity.getPersistentData().m_128459_("Strength") * 0.25);
		double strengthAmplifier = baseStrength + bonusStrength;
		double resistanceAmplifier = Math.min(Math.floor(strengthAmplifier / 4.0), 3);

		// The strength effect is only added while absent, so a later change to Strength has no
		// effect until the current effect is gone.
		if (!entity.m_21023_(MobEffects.f_19600_) && !entity.m_9236_().m_5776_()) {
			entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, (int) strengthAmplifier, false, false));
		}
		// -1 stands for no resistance, so the effect is re-added only when it is missing or weaker
		// than the computed level.
		int currentResistanceAmp = entity.m_21023_(MobEffects.f_19606_) ? entity.m_21124_(MobEffects.f_19606_).m_19564_() : -1;
		if (currentResistanceAmp < resistanceAmplifier && !entity.m_9236_().m_5776_()) {
			entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, (int) resistanceAmplifier, false, false));
		}

		LivingEntity target = BrainUtils.getTargetOfEntity(entity);
		// Clear both the brain memory and the mob's own target so the two cannot disagree.
		if (target != null && !BaseNeuralEntity.isValidCombatTarget(entity, target)) {
			BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
			entity.m_6710_(null);
			target = null;
		}

		LivingEntity ownerEntity = null;
		if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
			String ownerUUID = entity.getPersistentData().m_128461_("OWNER_UUID");
			if (!ownerUUID.isEmpty()) {
				Entity ownerObj = GetEntityFromUUIDProcedure.execute(worldRaw, ownerUUID);
				// The owner only counts if the stored UUID resolves to a living entity that passes
				// both checks.
				if (ownerObj instanceof LivingEntity livingOwner && livingOwner.m_6084_() && !livingOwner.m_213877_()) {
					ownerEntity = livingOwner;
				}
			}
		}

		// Adopt the owner's target if there is none and the owner is in combat
		if (target == null && ownerEntity instanceof net.minecraft.world.entity.Mob ownerMob) {
			if (ownerMob.m_5448_() != null && BaseNeuralEntity.isValidCombatTarget(entity, ownerMob.m_5448_())) {
				target = ownerMob.m_5448_();
				BrainUtils.setTargetOfEntity(entity, target);
				entity.m_6710_(target);
			}
		}

		// --- Heal Ally Logic ---
		LivingEntity priorityWoundedAlly = null;
		float lowestAllyHealthRatio = 1.0f;
		// Higher threshold in Player-Like mode, 0.92 otherwise
		float healTriggerThreshold = isPlayerLike ? 0.98f : 0.92f;

		// Check owner first
		if (ownerEntity != null) {
			float hpRatio = ownerEntity.m_21223_() / ownerEntity.m_21233_();
			if (hpRatio < healTriggerThreshold) {
				priorityWoundedAlly = ownerEntity;
				lowestAllyHealthRatio = hpRatio;
			}
		}

		// Scan nearby living entities for wounded allies
		List<LivingEntity> nearbyAllies = worldRaw.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(24), e ->
			e != entity &&
			e.m_6084_() &&
			!e.m_213877_() &&
			!e.getPersistentData().m_128471_("CursedSpirit") // Skip cursed spirits
		);

		for (LivingEntity allyCandidate : nearbyAllies) {
			// Skip entities this Agito would attack
			if (LogicAttackProcedure.execute(worldRaw, entity, allyCandidate)) {
				continue; // Do not heal enemies
			}

			float hpRatio = allyCandidate.m_21223_() / allyCandidate.m_21233_();
			boolean isKeyAlly = (allyCandidate instanceof NeuralMahoragaEntity
					|| allyCandidate instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity
					|| allyCandidate instanceof NeuralSukunaEntity
					|| allyCandidate instanceof NeuralSukunaFushiguroEntity);

			// Prioritize key allies (Mahoraga/Sukuna) if they need healing
			if (hpRatio < healTriggerThreshold) {
				// A key ally replaces a current pick above 80% even if less wounded. With the
				// owner at 0.85 and Mahoraga at 0.90, Mahoraga wins. A later non-key ally with a
				// lower ratio can still replace it, so the result depends on scan order.
				if (isKeyAlly && (priorityWoundedAlly == null || lowestAllyHealthRatio > 0.80f || hpRatio < lowestAllyHealthRatio)) {
					// Key ally takes priority if the current pick is above 80% HP or if this candidate is more wounded
					priorityWoundedAlly = allyCandidate;
					lowestAllyHealthRatio = hpRatio;
				} else if (priorityWoundedAlly == null || hpRatio < lowestAllyHealthRatio) {
					// Standard lowest health ally
					priorityWoundedAlly = allyCandidate;
					lowestAllyHealthRatio = hpRatio;
				}
			}
		}

		if (priorityWoundedAlly != null && lowestAllyHealthRatio < healTriggerThreshold) {
			double distToWoundedAlly = entity.m_20270_(priorityWoundedAlly);

			if (distToWoundedAlly <= 4.0) {
				entity.lookAtSecurely(priorityWoundedAlly);

				// Trigger Reverse Cursed Technique to heal the ally
				if (!isPlayerLike && !entity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())
					&& !entity.getPersistentData().m_128471_("PRESS_M") &&
					entity.getPersistentData().m_128459_("cnt_reverse_lim") < 50.0) {
					entity.getPersistentData().m_128347_("cnt_reverse", 20.0);
					KeyReverseCursedTechniqueOnKeyPressedProcedure.execute(entity);
				}

				// Log the active healing reaction periodically
				if (entity.m_9236_().m_46467_() % 20 == 0) {
					NeuralAILogger.logReaction(entity, "AGITO_HEAL_ALLY", String.format("Emitting positive energy to heal %s (HP: %.0f/%.0f [ratio: %.1f%%] | PlayerLike: %b)",
							priorityWoundedAlly.m_7755_().getString(), priorityWoundedAlly.m_21223_(), priorityWoundedAlly.m_21233_(), lowestAllyHealthRatio * 100.0f, isPlayerLike));
				}

				// If target is present, step slightly in front of the wounded ally to protect/guard them
				if (target != null && target.m_6084_()) {
					net.minecraft.world.phys.Vec3 allyPos = priorityWoundedAlly.m_20182_();
					net.minecraft.world.phys.Vec3 targetPos = target.m_20182_();
					// The guard point is 1.8 blocks from the ally toward the target. With the ally
					// at (0,0,0) and the target at (10,0,0), it is (1.8,0,0).
					net.minecraft.world.phys.Vec3 guardPos = allyPos.m_82549_(targetPos.m_82546_(allyPos).m_82541_().m_82490_(1.8));
					
					// Walk targets are only set while skill is 0, so movement never overrides a
					// running skill.
					if (entity.m_20238_(guardPos) > 1.5 && entity.getPersistentData().m_128459_("skill") == 0) {
						BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(guardPos, 1.25f, 1));
					}
				}
			} else if (distToWoundedAlly <= 24.0 && entity.getPersistentData().m_128459_("skill") == 0) {
				// Move to support the wounded ally
				BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(priorityWoundedAlly, 1.35f, 2));
				entity.lookAtSecurely(priorityWoundedAlly);
			}
		}

		// --- Combat Logic (Chase and Attack) ---
		if (target != null && target.m_6084_()) {
			if (entity.m_5448_() != target) {
				entity.m_6710_(target);
			}

			// Periodically trigger an attack
			entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
			// The counter passes 10 on the 11th tick with a target. While skill is nonzero it
			// keeps climbing, so the attack fires on the first tick skill returns to 0.
			if (entity.getPersistentData().m_128459_("cnt_x") > 10 && entity.getPersistentData().m_128459_("skill") == 0) {
				entity.getPersistentData().m_128347_("cnt_x", 0);
				ResetCounterProcedure.execute(entity);
				entity.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
			}

		} else {
			// No active target, reset counter
			entity.getPersistentData().m_128347_("cnt_x", 0);
		}
	}
}
