/*
 * Runs a NeuralTojiEntity's combat brain each tick. It reapplies three effects with endless
 * duration and checks its target. In combat it chooses one of three armoury weapons for the main
 * hand; out of combat it counts rest ticks and periodically calls ResetCounterProcedure. Weapon
 * choice walks a priority chain of target checks: burnout, Infinity, technique id, then domain.
 * After those, the tick path looks at the current NeuralCombatAction behind a 40-tick cooldown,
 * while the static equipOptimalWeaponForMove looks at a move index with no cooldown. Both paths
 * end in executeWeaponSwap, which acts only while the armoury chestplate is worn and records the
 * swap tick and HasWeapon flags in persistent data.
 */
package net.velvaro.entity.brain;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.api.ai.AIUtils;
import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.GojoSatoruSchoolDaysEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.registry.MemoryTypesRegistry;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.memory.OpponentMemory;
import net.velvaro.ai.memory.OpponentMemoryManager;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralTojiEntity;
import net.velvaro.logging.NeuralAILogger;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * SmartBrainLib behaviour that, once started, runs for as long as the brain keeps it: it has no
 * timeout, needs no memories to start and never asks to stop on its own.
 */
public class AINeuralToji<E extends NeuralTojiEntity> extends ExtendedBehaviour<E> {

	public AINeuralToji() {
		// Without this the behaviour would stop after its default run time and the per-tick effect
		// refresh and weapon logic would pause until it restarted.
		noTimeout();
	}

	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		// An empty list means no memory has to be present or absent for the behaviour to start.
		return List.of();
	}

	@Override
	protected boolean shouldKeepRunning(E entity) {
		// Always true so the behaviour never ends itself; stopping is left to the brain.
		return true;
	}

	@Override
	protected void tick(E entity) {
		// Nothing below runs unless m_6084_ holds, so effects, target checks and counters are
		// frozen on such ticks.
		if (!entity.m_6084_()) {
			return;
		}

		// === MANDATORY BASE KIT STATS ===
		AIUtils.addEffect(entity, MobEffects.f_19600_, Integer.MAX_VALUE, 25);
		// These calls run on every tick with Integer.MAX_VALUE duration, so the three effects stay
		// on whether or not there is a target.
		AIUtils.addEffect(entity, MobEffects.f_19606_, Integer.MAX_VALUE, 3);
		AIUtils.addEffect(entity, JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get(), Integer.MAX_VALUE, 4);

		// === TARGET MANAGEMENT ===
		LivingEntity target = BrainUtils.getTargetOfEntity(entity);
		// A target rejected by BaseNeuralEntity.isValidCombatTarget is dropped from the brain
		// memory f_26372_ and from the entity via m_6710_(null). The local is nulled so the rest
		// of this tick takes the out-of-combat branch.
		if (target != null && !BaseNeuralEntity.isValidCombatTarget(entity, target)) {
			BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
			entity.m_6710_(null);
			target = null;
		}

		// A target that passes validation but fails its own m_6084_ check also counts as no
		// target, but it is not cleared from memory here.
		boolean hasTarget = target != null && target.m_6084_();
		if (hasTarget) {
			// Keeps the entity's own target in step with the one held in brain memory, calling the
			// setter only when they differ.
			if (entity.m_5448_() != target) {
				entity.m_6710_(target);
			}
			// cnt_x grows by one per combat tick and is set back to 0 on the first tick without a
			// target.
			AIUtils.addDouble(entity, "cnt_x", 1);

			// Directly initialize Cursed Spirit Armoury Chestplate and weapons if absent
			ensureArmouryInitialized(entity);

			// === ACTIVE ARMOURY WEAPON LOADOUT SWITCH & LOGGING ===
			updateArmouryLoadout(entity, target);
		} else {
			// Out of combat cleanup
			AIUtils.setDouble(entity, "cnt_x", 0);
			// cnt_rest counts ticks spent without a target.
			AIUtils.addDouble(entity, "cnt_rest", 1);

			// Once the count passes 120 it is reset to 0 and ResetCounterProcedure runs, so with
			// no target at all this fires every 121 ticks.
			if (AIUtils.getDouble(entity, "cnt_rest") > 120) {
				AIUtils.setDouble(entity, "cnt_rest", 0);
				ResetCounterProcedure.execute(entity);
			}
		}
	}

	// ==========================================
	// TOJI FUSHIGURO CURSED SPIRIT ARMOURY MANAGEMENT
	// ==========================================
	public static void ensureArmouryInitialized(BaseNeuralEntity entity) {
		// The Armoury flag makes this a one-time setup per persistent data: later calls never
		// re-equip the chestplate, and the HasWeapon flags are only seeded here.
		if (!entity.getPersistentData().m_128471_("Armoury")) {
			entity.getPersistentData().m_128379_("Armoury", true);
			// Equip Cursed Spirit Armoury Chestplate on the entity chest slot
			entity.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CURSED_SPIRIT_ARMOURY_CHESTPLATE.get()));
			// Seed the 3 main hand active weapons in inventory memory tags
			entity.getPersistentData().m_128379_("HasWeapon1", true); // Playful Cloud (Blunt)
			entity.getPersistentData().m_128379_("HasWeapon2", true); // ISOH (Sky reach & anti-technique)
			entity.getPersistentData().m_128379_("HasWeapon3", true); // Split Soul Katana (True Damage)
			NeuralAILogger.log(entity, "ARMOURY", "Initialized Cursed Spirit Armoury loadout (Playful Cloud, ISOH, Split Soul Katana)");
		}
	}

	/**
	 * Picks a weapon for a specific move index without the 40-tick cooldown used on the tick path.
	 * Target-state rules are checked first and the move only decides when none of them match. The
	 * result is passed to executeWeaponSwap.
	 */
	public static void equipOptimalWeaponForMove(NeuralTojiEntity entity, LivingEntity target, int moveIndex) {
		// Runs before anything else because executeWeaponSwap does nothing unless the armoury
		// chestplate is in the chest slot.
		ensureArmouryInitialized(entity);

		ItemStack currentWeapon = entity.m_21205_();
		double targetTechId = CombatStateObserver.getTargetTechniqueId(target);
		String targetTechName = CombatStateObserver.getTargetTechniqueName(target);
		// May be null; it is read only in the Barrage Punch case, where null counts as having no
		// known block history.
		OpponentMemory rememberedProfile = OpponentMemoryManager.getProfile(target);
		
		// Comprehensive target scan flags
		boolean targetHasNoCursePower = target.m_6095_().m_204039_(net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256939_, new net.minecraft.resources.ResourceLocation("forge:no_curse_power"))) || targetTechId == -1.0;
		// Players are also checked on their capability value, on top of the tag and technique id
		// test above.
		if (target instanceof Player p) {
			// A missing capability yields 0.0, which counts as no curse power. For example,
			// PlayerCursePowerFormer of 80 sets the flag, and 150 leaves the tag result as it was.
			double formerCE = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(c -> c.PlayerCursePowerFormer).orElse(0.0);
			if (formerCE < 100.0) targetHasNoCursePower = true;
		}

		// Infinity is assumed from the effect, from technique id 2, or from being any of the three
		// Gojo entity types, even without the effect active.
		boolean targetHasInfinity = target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()) || targetTechId == 2.0 || target instanceof GojoSatoruSchoolDaysEntity || target instanceof GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity;
		boolean targetDomainActive = CombatStateObserver.isTargetDomainActive(target);
		boolean targetInBurnout = CombatStateObserver.isTargetInDomainBurnout(target);
		boolean targetHasActiveBarrierBuffs = target.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()) || 
										      target.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get()) || 
										      target.m_21023_(JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get());
		
		// Incoming ranged technique hazards remembered by the brain
		java.util.List<Entity> incomingAttacks = (java.util.List<Entity>) BrainUtils.getMemory(entity, MemoryTypesRegistry.JJC_INCOMING_ATTACKS.get());
		// A missing or empty incoming-attacks memory means no ranged threat.
		boolean hasRangedCurseThreat = incomingAttacks != null && !incomingAttacks.isEmpty();

		// Any one of these signals marks the target as guarding, including a positive cnt_guard
		// count in its persistent data.
		boolean targetIsGuarding = target.m_21254_() || target.m_21023_(JujutsucraftModMobEffects.GUARD.get()) || target.m_6144_() || target.getPersistentData().m_128471_("guard") || target.getPersistentData().m_128459_("cnt_guard") > 0;
		boolean targetIsFatiguedOrStunned = target.m_21023_(JujutsucraftModMobEffects.FATIGUE.get()) || target.m_21023_(JujutsucraftModMobEffects.STUN.get()) || target.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
		// For example, a target off the ground and 1.5 higher than this entity counts as airborne
		// even when still. At the same height it needs more than 0.15 vertical speed either way.
		boolean targetAirborne = !target.m_20096_() && (target.m_20186_() - entity.m_20186_() > 1.2 || Math.abs(target.m_20184_().f_82480_) > 0.15);
		double distance = entity.m_20270_(target);
		// The stance matters only in the Strong Strike case.
		CognitiveStance stance = entity.getMetacognition().getCurrentStance();

		int desiredWeaponIndex;
		String swapReason;

		// 1. ABSOLUTE AUTHORITY PRIORITY TRACK
		// Rule A: Target in burnout -> SSK true damage finish
		if (targetInBurnout) {
			// The first matching rule wins, so burnout overrides Infinity: a Gojo-type target in
			// burnout gets weapon 3, not 2.
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target in Technique Burnout (SSK True Damage Soul Execution)";
		} 
		// Rule B: Target Infinity -> ISOH (Absolute bypass/nullify)
		else if (targetHasInfinity) {
			desiredWeaponIndex = 2; // Tier 2: Inverted Spear of Heaven
			swapReason = "Target uses Limitless/Infinity [" + targetTechName + "] (ISOH absolute bypass)";
		}
		// Rule C: Idle Transfiguration -> SSK true kill execution
		else if (targetTechId == 8.0) {
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target uses Idle Transfiguration [" + targetTechName + "] (SSK soul perception true damage bypass)";
		}
		// Rule D: Ten Shadows / Adaptation -> SSK targeted soul damage
		else if (targetTechId == 6 || targetTechId == 16) {
			// The technique id is a double, so ids 6 and 16 are compared exactly and any
			// fractional id falls through.
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target uses " + (targetTechId == 6.0 ? "Ten Shadows" : "Adaptation") + " [" + targetTechName + "] (SSK soul cut piercing)";
		}
		// Rule E: Domain Active -> ISOH (Dispel/warding)
		else if (targetDomainActive) {
			desiredWeaponIndex = 2; // Tier 2: Inverted Spear of Heaven
			swapReason = "Target Domain Expansion Active (ISOH dispel & perimeter warding)";
		}
		// Rule F: Active Barrier Buffs / Incoming Ranged Hazards -> ISOH counter
		else if (targetHasActiveBarrierBuffs && !targetHasNoCursePower) {
			// Barrier buffs are ignored against a target flagged as having no curse power, leaving
			// that case to the later rules.
			desiredWeaponIndex = 2; // Tier 2: Inverted Spear of Heaven
			swapReason = "Target has active Barrier buffs (ISOH dispel)";
		}
		else if (hasRangedCurseThreat && currentWeapon.m_41720_() != JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get() && distance > 4.0) {
			// This rule fires only at range and only if the spear is not already held. At distance
			// 3.0 with a threat it is skipped and the move-based rules decide.
			desiredWeaponIndex = 2; // Tier 2: ISOH
			swapReason = "Incoming Cursed Technique hazard (ISOH dispel/parry)";
		}
		else if (targetAirborne) {
			// Airborne targets override the move switch, except that move 6 may still choose
			// Playful Cloud against a no-curse-power target.
			if (moveIndex == 6) { // Overhead Attack
				desiredWeaponIndex = targetHasNoCursePower ? 1 : 3; // Playful Cloud or SSK
				swapReason = "Anti-Air: Intercepting landing target with shockwave (" + (targetHasNoCursePower ? "Playful Cloud" : "SSK") + ")";
			} else {
				desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
				swapReason = "Anti-Air: Intercepting mid-air target with SSK vertical soul cleave";
			}
		}
		else {
			// 2. MOVE-BASED COMBAT COORDINATION
			switch (moveIndex) {
				case 1: // Weak Strike
					// With curse power, distance 2.0 gives weapon 2 and distance 3.0 gives weapon
					// 3. Without curse power the result is weapon 1 at any distance.
					if (distance <= 2.5 && !targetHasNoCursePower) {
						desiredWeaponIndex = 2; // ISOH (Super-fast short-reach & technique block)
						swapReason = "Weak Strike close-range probe (ISOH rapid nullification thrust)";
					} else if (targetHasNoCursePower) {
						desiredWeaponIndex = 1; // Playful Cloud (Rapid smash)
						swapReason = "Weak Strike vs No-CE Target (Playful Cloud fast strike)";
					} else {
						desiredWeaponIndex = 3; // SSK
						swapReason = "Weak Strike mid-range spacing (SSK reach & true damage)";
					}
					break;
				case 2: // Strong Strike
					// Weapon 1 is chosen either against no-curse-power targets or when the target
					// is fatigued, stunned or on combat cooldown while the stance is OVERDRIVE.
					if (targetHasNoCursePower || (targetIsFatiguedOrStunned && stance == CognitiveStance.OVERDRIVE)) {
						desiredWeaponIndex = 1; // Playful Cloud (Maximum knockback & blunt leverage)
						swapReason = "Strong Strike vs Exhausted/No-CE Target (Playful Cloud maximum blunt force)";
					} else {
						desiredWeaponIndex = 3; // SSK (Devastating true damage cut)
						swapReason = "Strong Strike (SSK True Damage Soul-Cut Slash)";
					}
					break;
				case 3: // Barrage Punch
					// A remembered block ratio above 0.4 counts as guarding even when the target
					// is not guarding right now; for example, 0.5 gives weapon 3.
					if (targetIsGuarding || (rememberedProfile != null && rememberedProfile.getKnownBlockRatio() > 0.4f)) {
						desiredWeaponIndex = 3; // SSK (Bypasses block armor with soul cut!)
						swapReason = "Barrage Punch vs Guarding Target (SSK Soul-Cut bypass)";
					} else {
						desiredWeaponIndex = 1; // Playful Cloud (Dual flurry & damage multipliers)
						swapReason = "Barrage Punch (Playful Cloud +25% DMG kinetic multi-hit beatdown)";
					}
					break;
				case 4: // Jump Attack
					if (targetHasNoCursePower) {
						desiredWeaponIndex = 1; // Playful Cloud (Heavy smash drop)
						swapReason = "Jump Attack (Playful Cloud seismic slam)";
					} else {
						desiredWeaponIndex = 3; // SSK (Mid-air slash)
						swapReason = "Jump Attack (SSK diving soul cleave)";
					}
					break;
				case 5: // Run Attack
					// A nonzero skill value or a set PRESS_Z flag on the target takes priority
					// over its guard state.
					if (target.getPersistentData().m_128459_("skill") != 0 || target.getPersistentData().m_128471_("PRESS_Z")) {
						desiredWeaponIndex = 2; // ISOH (Interjectional nullification terminal interruption)
						swapReason = "Run Attack tackle vs active technique (ISOH nullification interrupt)";
					} else if (targetIsGuarding) {
						desiredWeaponIndex = 3; // SSK
						swapReason = "Run Attack tackle vs guard (SSK soul piercing follow-up)";
					} else {
						desiredWeaponIndex = 1; // Playful Cloud (Brutal ramming speed)
						swapReason = "Run Attack supersonic tackle (Playful Cloud kinetic crash)";
					}
					break;
				case 6: // Overhead Attack
					// Weapon 1 needs both no curse power and no guard; a guarding no-curse-power
					// target still gets weapon 3.
					if (targetHasNoCursePower && !targetIsGuarding) {
						desiredWeaponIndex = 1; // Playful Cloud (Earth tremor overhead smash)
						swapReason = "Overhead Attack (Playful Cloud ground-pounding tremor)";
					} else {
						desiredWeaponIndex = 3; // SSK (Splitting overhead cut)
						swapReason = "Overhead Attack (SSK downward shockwave soul-cleave)";
					}
					break;
				case 7: // Speed Attack
					// Weapon 2 is used against any target with curse power, and weapon 3 against
					// the rest.
					if (!targetHasNoCursePower) {
						desiredWeaponIndex = 2; // ISOH (Ultra-high-velocity gap closer)
						swapReason = "Speed Attack blitz (ISOH flash-step technique nullification)";
					} else {
						desiredWeaponIndex = 3; // SSK (High-velocity precise critical soul strike)
						swapReason = "Speed Attack blitz (SSK high-speed soul slice)";
					}
					break;
				default:
					// Covers move 0 and every index above 7.
					desiredWeaponIndex = targetHasNoCursePower ? 1 : 3;
					swapReason = "Default tactical engagement";
					break;
			}
		}

		// No cooldown check is made here, but a swap made through this path still updates
		// LastWeaponSwapTick and so delays the tick path.
		executeWeaponSwap(entity, desiredWeaponIndex, swapReason);
	}

	/**
	 * Tick-path weapon selection: the same target-state priorities as equipOptimalWeaponForMove
	 * come first, then the entity's current NeuralCombatAction.
	 */
	private void updateArmouryLoadout(E entity, LivingEntity target) {
		ItemStack currentWeapon = entity.m_21205_();
		long currentGameTime = entity.m_9236_().m_46467_();
		// Written by executeWeaponSwap on every actual swap and read here to throttle swaps.
		long lastSwapTick = entity.getPersistentData().m_128454_("LastWeaponSwapTick");
		
		double targetTechId = CombatStateObserver.getTargetTechniqueId(target);
		String targetTechName = CombatStateObserver.getTargetTechniqueName(target);
		boolean targetHasInfinity = target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get()) || targetTechId == 2.0 || target instanceof GojoSatoruSchoolDaysEntity || target instanceof GojoSatoruEntity || target instanceof NeuralGojoSatoruEntity;
		boolean targetDomainActive = CombatStateObserver.isTargetDomainActive(target);
		boolean targetInBurnout = CombatStateObserver.isTargetInDomainBurnout(target);

		// Force instant weapon switch if target is protected by Infinity / Domain / Burnout for active counters
		boolean emergencyISOH = (targetHasInfinity || targetDomainActive) && currentWeapon.m_41720_() != JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get();
		// Swaps are throttled to one per 40 game ticks. The limit is lifted when the spear is
		// needed against Infinity or a domain, when the target is in burnout, or when the m_41619_
		// check on the held item passes. Example: after a swap at tick 1000, a call at 1030
		// returns early and one at 1040 goes on.
		if (!emergencyISOH && !targetInBurnout && (currentGameTime - lastSwapTick < 40 && !currentWeapon.m_41619_())) {
			return;
		}

		// 2. TACTICAL POSTURE SELECTION PRIORITY TRACK
		NeuralCombatAction action = entity.getCurrentCombatAction();
		// Unlike equipOptimalWeaponForMove, this test ignores the player capability and uses only
		// the entity-type tag and technique id -1.
		boolean targetHasNoCursePower = target.m_6095_().m_204039_(net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256939_, new net.minecraft.resources.ResourceLocation("forge:no_curse_power"))) || targetTechId == -1.0;

		int desiredWeaponIndex;
		String swapReason;
		if (targetInBurnout) {
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target in technique burnout (SSK soul execution)";
		} else if (targetHasInfinity) {
			desiredWeaponIndex = 2; // Tier 2: Inverted Spear of Heaven
			swapReason = "Target protected by Limitless/Infinity [" + targetTechName + "] (ISOH nullification counter)";
		} else if (targetTechId == 8.0) {
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target uses Idle Transfiguration [" + targetTechName + "] (SSK soul perception true damage)";
		} else if (targetTechId == 6.0) {
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target uses Ten Shadows [" + targetTechName + "] (SSK soul slicing)";
		} else if (targetTechId == 16.0) {
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana
			swapReason = "Target uses Adaptation [" + targetTechName + "] (SSK soul slicing)";
		} else if (targetDomainActive) {
			desiredWeaponIndex = 2; // Tier 2: Inverted Spear of Heaven
			swapReason = "Target Domain Expansion active (ISOH perimeter ward)";
		} else if (action == NeuralCombatAction.COUNTER || action == NeuralCombatAction.CIRCLE_LEFT || action == NeuralCombatAction.CIRCLE_RIGHT || action == NeuralCombatAction.TACTICAL_FLANK || action == NeuralCombatAction.COVER_ALLY) {
			desiredWeaponIndex = 3; // Tier 3: Split Soul Katana (Medium to long range)
			swapReason = "Tactical posture (" + action.name() + " -> SSK spacing & soul reach)";
		} else if ((action == NeuralCombatAction.RUSH || action == NeuralCombatAction.DIAGONAL_ADVANCE_LEFT || action == NeuralCombatAction.DIAGONAL_ADVANCE_RIGHT) && targetHasNoCursePower) {
			desiredWeaponIndex = 1; // Tier 1: Playful Cloud
			swapReason = "Rush posture vs No-CE (Playful Cloud brute force)";
		} else {
			// The fallback reduces to the curse-power test alone: weapon 1 without curse power,
			// weapon 3 with it.
			desiredWeaponIndex = targetHasNoCursePower ? 1 : 3;
			swapReason = "Optimal posture engagement (" + action.name() + " vs " + targetTechName + ")";
		}

		// Rechoosing the held weapon is allowed; executeWeaponSwap skips it and does not restart
		// the cooldown.
		executeWeaponSwap(entity, desiredWeaponIndex, swapReason);
	}

	/**
	 * Places the weapon for index 1, 2 or 3 in the main hand, updates the HasWeapon flags and
	 * records the swap tick. It does nothing if the chestplate is missing or the weapon is already
	 * held.
	 */
	private static void executeWeaponSwap(NeuralTojiEntity entity, int desiredWeaponIndex, String swapReason) {
		ItemStack chestItem = entity.m_6844_(EquipmentSlot.CHEST);
		// The chestplate gates every swap, so after it is removed the held weapon stays as it is.
		if (chestItem.m_41720_() != JujutsucraftModItems.CURSED_SPIRIT_ARMOURY_CHESTPLATE.get()) return;

		net.minecraft.nbt.CompoundTag tag = entity.getPersistentData();
		ItemStack currentWeapon = entity.m_21205_();

		ItemStack desiredItem = switch (desiredWeaponIndex) {
			case 1 -> new ItemStack(JujutsucraftModItems.PLAYFUL_CLOUD.get());
			case 2 -> new ItemStack(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get());
			case 3 -> new ItemStack(JujutsucraftModItems.SPLIT_SOUL_KATANA.get());
			default -> ItemStack.f_41583_;
		};

		// A swap happens only when the item type changes, so asking for the weapon already held
		// leaves the flags and LastWeaponSwapTick unchanged.
		if (!desiredItem.m_41619_() && currentWeapon.m_41720_() != desiredItem.m_41720_()) {
			// Return the previously held weapon to the armoury
			if (currentWeapon.m_41720_() == JujutsucraftModItems.PLAYFUL_CLOUD.get()) {
				tag.m_128379_("HasWeapon1", true);
			} else if (currentWeapon.m_41720_() == JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()) {
				tag.m_128379_("HasWeapon2", true);
			} else if (currentWeapon.m_41720_() == JujutsucraftModItems.SPLIT_SOUL_KATANA.get()) {
				tag.m_128379_("HasWeapon3", true);
			}

			// The flags are written but not read before swapping; a held item that is none of the
			// three weapons sets no flag back to true.
			if (desiredWeaponIndex == 1) tag.m_128379_("HasWeapon1", false);
			if (desiredWeaponIndex == 2) tag.m_128379_("HasWeapon2", false);
			if (desiredWeaponIndex == 3) tag.m_128379_("HasWeapon3", false);

			// The new weapon is always a single fresh item.
			desiredItem.m_41764_(1);
			entity.m_21008_(InteractionHand.MAIN_HAND, desiredItem);
			// The current game time becomes the base for the 40-tick cooldown in
			// updateArmouryLoadout.
			tag.m_128356_("LastWeaponSwapTick", entity.m_9236_().m_46467_());
			NeuralAILogger.logArmoury(entity, desiredItem.m_41786_().getString(), swapReason);
		}
	}
}
