/*
 * Answers combat and domain questions about living entities for the AI layer, and writes none of
 * what it reads. It reads mod effects, persistent data keys, player capability variables, and
 * external guard, anti-infinity and domain helpers. Every method is static and keeps no state of
 * its own, and most return a neutral value such as false, 0, a default name or a default radius
 * for a null argument. Composite checks reuse the smaller ones: vulnerability combines healing,
 * burnout, guard cooldown and back-step charges, and domain activity falls back on casting, which
 * in turn uses selection. Collapse prediction combines duration, clash power, stored damage and
 * barrier entities found around the domain center.
 */
package net.velvaro.ai.state;

import java.util.List;

import net.api.JJCLibraryAPI;
import net.api.util.AntiInfinityHelper;
import net.mcreator.jujutsucraft.entity.DomainExpansionEntityEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.AntiInfinityProcedure;
import net.mcreator.jujutsucraft.procedures.LogicCantJustGuardProcedure;
import net.mcreator.jujutsucraft.procedures.LogicGuardProcedure;
import net.mcreator.jujutsucraft.procedures.LogicJustGuardProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.registry.MobEffectsRegistry;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

/**
 * Utilidades para evaluar estados de combate y de dominio de las entidades.
 */
public class CombatStateEvaluator {

    /**
     * Determina si el target está bloqueando.
     */
    public static boolean isTargetGuarding(LivingEntity target) {
        if (target == null) return false;
        // Any one signal is enough: m_21254_, the GUARD effect, m_6144_, the "guard" flag, a
        // positive "cnt_guard" counter, or either guard procedure; including the just-guard
        // procedure makes a just guard also count as guarding.
        return target.m_21254_() 
                || target.m_21023_(JujutsucraftModMobEffects.GUARD.get())
                || target.m_6144_()
                || target.getPersistentData().m_128471_("guard")
                || target.getPersistentData().m_128459_("cnt_guard") > 0
                || LogicGuardProcedure.execute(target)
                || LogicJustGuardProcedure.execute(target);
    }

    /**
     * Determina si el target está realizando un Just Guard.
     */
    public static boolean isTargetJustGuarding(LivingEntity target) {
        if (target == null) return false;
        return LogicJustGuardProcedure.execute(target);
    }

    /**
     * Determina si el target sufre el cooldown de guardia reciente.
     */
    public static boolean isTargetGuardCooldown(LivingEntity target) {
        if (target == null) return false;
        // Either the procedure's verdict or a running COOLDOWN_TIME_GUARD effect marks the
        // cooldown, so a target can be in cooldown without holding the effect.
        return LogicCantJustGuardProcedure.execute(target)
                || target.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_GUARD.get());
    }

    /**
     * Devuelve las cargas actuales de back-step (0-5).
     */
    public static int getTargetBackstepCharges(LivingEntity target) {
        // With no target, or with no cooldown effect, the full five charges are assumed.
        if (target == null) return 5;
        MobEffectInstance effect = target.m_21124_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get());
        if (effect != null) {
            // The cooldown effect uses up its m_19564_ plus one charges: a value of 0 leaves 4, a
            // value of 2 leaves 2, and a value of 4 or more is clamped to 0.
            return Math.max(0, 5 - (effect.m_19564_() + 1));
        }
        return 5;
    }

    /**
     * Devuelve las cargas actuales de doble impulso.
     */
    public static int getTargetDoubleJumpCharges(LivingEntity target) {
        if (target == null) return 0;
        MobEffectInstance effect = target.m_21124_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get());
        if (effect != null) {
            // Charges are the effect's m_19564_ plus one, so a value of 1 gives 2 charges; without
            // the effect the count is 0, unlike back-step, where absence means full.
            return effect.m_19564_() + 1;
        }
        return 0;
    }

    /**
     * Determina si el target está en una posición o estado de sanación activo.
     */
    public static boolean isTargetHealing(LivingEntity target) {
        if (target == null) return false;
        // The two effect checks cover the mod's own reverse technique effect and the registry's
        // variant, while the "PRESS_M" and "JNC_IsChannelingRCT" flags catch healing signalled
        // only through persistent data.
        return target.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())
                || target.m_21023_(MobEffectsRegistry.CURSED_REVERSAL_TECHNIQUE.get())
                || target.getPersistentData().m_128471_("PRESS_M")
                || target.getPersistentData().m_128471_("JNC_IsChannelingRCT");
    }

    /**
     * Determina si el target está atravesando un estado de vulnerabilidad crítica.
     */
    public static boolean isTargetVulnerable(LivingEntity target) {
        if (target == null) return false;
        // Empty back-step charges count as vulnerability only while m_20096_ is false; the other
        // signals apply regardless.
        return target.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())
                || target.m_21023_(JujutsucraftModMobEffects.STUN.get())
                || isTargetHealing(target)
                || isTargetInDomainBurnout(target)
                || isTargetGuardCooldown(target)
                || (getTargetBackstepCharges(target) == 0 && !target.m_20096_());
    }

    /**
     * Determina si el target se encuentra suspendido en el aire.
     */
    public static boolean isTargetAirborne(LivingEntity target) {
        if (target == null) return false;
        // Requires m_20096_ to be false plus either a f_82480_ component of m_20184_ above 0.15 in
        // magnitude or f_19789_ above 0.5.
        return !target.m_20096_() && (Math.abs(target.m_20184_().f_82480_) > 0.15 || target.f_19789_ > 0.5f);
    }

    /**
     * This overload measures against the caller: the target counts as airborne when its m_20096_
     * is false and either its m_20186_ exceeds the entity's by more than 1.2 or its f_82480_
     * motion exceeds 0.15 in magnitude; f_19789_ is not consulted here.
     */
    public static boolean isTargetAirborne(LivingEntity entity, LivingEntity target) {
        if (target == null || entity == null) return false;
        return !target.m_20096_() && (target.m_20186_() - entity.m_20186_() > 1.2 || Math.abs(target.m_20184_().f_82480_) > 0.15);
    }

    /**
     * Needs no null check of its own, because the airborne check returns false for a null argument
     * and the && stops before the target is read; a f_82480_ of exactly 0 counts as descending.
     */
    public static boolean isTargetDescending(LivingEntity entity, LivingEntity target) {
        return isTargetAirborne(entity, target) && target.m_20184_().f_82480_ <= 0;
    }

    public static boolean isTargetSelectingDomain(LivingEntity target) {
        if (target == null) return false;
        MobEffectInstance brainDamage = target.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
        // A BRAIN_DAMAGE effect with m_19564_ of 2 or more vetoes domain selection, casting and
        // activity alike, before any other signal is read.
        if (brainDamage != null && brainDamage.m_19564_() >= 2) return false;
        
        // For players, PlayerSelectCurseTechnique equal to 20 means the domain entry is selected;
        // a missing capability yields false, and the data checks below still run.
        if (target instanceof Player player) {
            boolean selectedInWheel = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(data -> 
                data.PlayerSelectCurseTechnique == 20.0
            ).orElse(false);
            if (selectedInWheel) return true;
        }
        
        double select = target.getPersistentData().m_128459_("select");
        if (select > 0) return true;
        double activeSkill = target.getPersistentData().m_128459_("skill");
        // The domain skill is recognised by its last two digits being 20, taken from the absolute
        // value, so 220 and -220 both match while 219 does not.
        return Math.abs(activeSkill) % 100 == 20.0;
    }

    public static boolean isTargetCastingDomain(LivingEntity target) {
        if (target == null) return false;
        MobEffectInstance brainDamage = target.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
        if (brainDamage != null && brainDamage.m_19564_() >= 2) return false;

        // The initiation flag only counts while the gap between the level's m_46467_ value and the
        // stored JNC_DomainInitiateTick is at most 40, so a flag left set from earlier stops
        // reporting a cast.
        boolean initiatingDomain = target.getPersistentData().m_128471_("JNC_IsInitiatingDomain") 
                && (target.m_9236_().m_46467_() - target.getPersistentData().m_128454_("JNC_DomainInitiateTick")) <= 40;
        // Unlike the selection check, this remainder is taken without Math.abs, so a skill of -220
        // yields -20 and does not match.
        boolean keyDomain = (target.getPersistentData().m_128459_("skill") % 100 == 20 && target.getPersistentData().m_128471_("PRESS_Z"));
        
        double select = target.getPersistentData().m_128459_("select");
        double cnt1 = target.getPersistentData().m_128459_("cnt1");
        // A positive "select" counts as casting only while "cnt1" is above 0 and at most 34; a
        // "cnt1" of 35 no longer counts.
        boolean selectDomain = (select > 0 && cnt1 > 0 && cnt1 <= 34);
        // Covers targets that pass the selection check, including a player wheel selection, and
        // also hold the "PRESS_Z" flag.
        boolean playerDomainCast = (isTargetSelectingDomain(target) && target.getPersistentData().m_128471_("PRESS_Z"));
        return initiatingDomain || keyDomain || selectDomain || playerDomainCast;
    }

    public static boolean isTargetDomainActive(LivingEntity target) {
        if (target == null) return false;
        MobEffectInstance brainDamage = target.m_21124_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get());
        if (brainDamage != null && brainDamage.m_19564_() >= 2) return false;

        boolean hasDomainEffect = target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        boolean hasDomainSkill = target.getPersistentData().m_128459_("skill_domain") > 0;
        
        // Casting counts as active, so a domain still being cast is treated the same as one
        // already expanded; the library call is the last fallback.
        return hasDomainEffect || hasDomainSkill || isTargetCastingDomain(target) || JJCLibraryAPI.isDomainActive(target);
    }

    public static boolean isTargetInDomainBurnout(LivingEntity target) {
        if (target == null) return false;
        // An entity that still holds DOMAIN_EXPANSION is never in burnout; burnout needs the
        // UNSTABLE effect with m_19557_ above 20, so a value of 20 or less is treated as over.
        boolean hasDomain = target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        if (hasDomain) return false;
        
        MobEffectInstance unstable = target.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
        if (unstable == null) return false;
        if (unstable.m_19557_() <= 20) return false;
        
        return true;
    }

    public static double getTargetActiveDomainId(LivingEntity target) {
        if (target == null) return 0.0;
        // Sources are tried in order: "skill_domain", then "select", then a positive domain skill,
        // then the player's wheel selection; the first positive value wins.
        double skillDomain = target.getPersistentData().m_128459_("skill_domain");
        if (skillDomain > 0) return skillDomain;
        
        double select = target.getPersistentData().m_128459_("select");
        if (select > 0) return select;
        
        double activeSkill = target.getPersistentData().m_128459_("skill");
        // Only positive skills are decoded, and the hundreds give the id: 620 yields floor(6.2) =
        // 6, while -620 is skipped.
        if (Math.abs(activeSkill) % 100 == 20 && activeSkill > 0) {
            return Math.floor(Math.abs(activeSkill) / 100);
        }
        
        if (target instanceof Player player) {
            return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(vars -> {
                // With the domain slot selected, the second technique replaces the first only when
                // SecondTechnique is set and PlayerCurseTechnique2 is positive.
                if (vars.PlayerSelectCurseTechnique == 20) {
                    return vars.SecondTechnique && vars.PlayerCurseTechnique2 > 0 ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
                }
                return 0.0;
            }).orElse(0.0);
        }
        return 0.0;
    }

    public static int getDomainDuration(LivingEntity entity) {
        if (entity == null) return 0;
        MobEffectInstance effect = entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        // Gives the DOMAIN_EXPANSION effect's m_19557_, or 0 without the effect; collapse
        // prediction reads this as remaining time, and the power formula uses it as its tick
        // input.
        return effect != null ? effect.m_19557_() : 0;
    }

    public static double getDomainTotalDamage(LivingEntity entity) {
        if (entity == null) return 0.0;
        // The value under "totalDamage" is counted twice against max health in the power formula
        // and compared with 45% of m_21233_ in collapse prediction.
        return entity.getPersistentData().m_128459_("totalDamage");
    }

    public static boolean isDomainClashing(LivingEntity entity, LivingEntity target) {
        if (entity == null || target == null) return false;
        // Selecting a domain counts as owning one on both sides, so a clash is reported before
        // either domain effect is applied.
        boolean entityHasDomain = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) || isTargetSelectingDomain(entity);
        boolean targetHasDomain = target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) || isTargetSelectingDomain(target);
        return entityHasDomain && targetHasDomain;
    }

    public static double calculateDomainPower(LivingEntity entity) {
        if (entity == null) return 0.0;
        
        // Base power is 10 plus the m_19564_ of the MobEffects.f_19600_ effect when that effect is
        // present.
        int strengthLevel = 10;
        if (entity.m_21023_(MobEffects.f_19600_)) {
            MobEffectInstance boost = entity.m_21124_(MobEffects.f_19600_);
            if (boost != null) strengthLevel += boost.m_19564_();
        }
        double domainPower = strengthLevel;

        // A DOMAIN_EXPANSION effect with m_19564_ above 0 adds 15%.
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            MobEffectInstance domainEff = entity.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
            if (domainEff != null && domainEff.m_19564_() > 0) domainPower *= 1.15;
        }

        double select = entity.getPersistentData().m_128459_("select");
        double skillDomain = entity.getPersistentData().m_128459_("skill_domain");
        
        // Only one of these multipliers applies: id 29 in either key doubles power and takes
        // precedence over id 27, which multiplies by 1.5.
        if (select == 29 || skillDomain == 29) domainPower *= 2.0;
        else if (select == 27 || skillDomain == 27) domainPower *= 1.5;

        double tick = getDomainDuration(entity);
        // Max health is floored at 1 so the division below cannot be by zero; each unit of stored
        // damage removes two units of effective health, down to 0, so 100 health with 20 damage
        // gives 60, a ratio of 0.6.
        float maxHealth = Math.max(1.0f, entity.m_21233_());
        double totalDamage = getDomainTotalDamage(entity);
        double effectiveHealth = Math.max(maxHealth - (totalDamage * 2.0), 0.0);

        domainPower *= (effectiveHealth / maxHealth);
        // The duration factor rises from 0.5 at 0 to 1.0 at 1200 or more, so 600 gives 600/2400 +
        // 0.5 = 0.75; with no boosts, 100 health, 20 damage and 600 ticks, power is 10 * 0.6 *
        // 0.75 = 4.5.
        domainPower *= Math.min((Math.min(tick, 1200.0) / 2400.0) + 0.5, 1.0);

        return domainPower;
    }

    /**
     * Checks run in sequence and the first hit returns true; without a DOMAIN_EXPANSION effect the
     * answer is false, and a null target only skips the clash checks.
     */
    public static boolean isDomainImminentCollapse(LivingEntity entity, LivingEntity target) {
        if (entity == null) return false;
        boolean hasDomain = entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        if (!hasDomain) return false;

        int remainingTicks = getDomainDuration(entity);
        // A remaining duration from 1 to 60 counts as imminent; a duration of 0 skips this check
        // and leaves the decision to the checks below.
        if (remainingTicks > 0 && remainingTicks <= 60) return true;

        if (target != null && target.m_6084_()) {
            boolean isClashing = isDomainClashing(entity, target);
            if (isClashing) {
                double selfPower = calculateDomainPower(entity);
                double targetPower = calculateDomainPower(target);
                // During a clash, trailing by 10 or more power means collapse, for example 4.5
                // against 15.0.
                if ((targetPower - selfPower) >= 10.0) return true;
                
                int targetTicks = getDomainDuration(target);
                // Collapse is also reported when the opponent's domain outlasts this one by more
                // than 100 while this one has 120 or less left: 100 against 250 qualifies, but 130
                // against 400 does not.
                if (targetTicks > remainingTicks + 100 && remainingTicks <= 120) return true;
            }
        }

        // Either the "DomainDefeated" or the "Failed" flag ends the domain regardless of its
        // duration or any clash.
        if (entity.getPersistentData().m_128471_("DomainDefeated") 
                || entity.getPersistentData().m_128471_("Failed")) return true;

        double totalDamage = getDomainTotalDamage(entity);
        // Stored damage of 45% of m_21233_ triggers collapse, for example 45 against a value of
        // 100.
        if (totalDamage >= entity.m_21233_() * 0.45) return true;

        if (entity.m_9236_() != null) {
            Vec3 domainCenter = getDomainCenter(entity);
            // Barrier entities are searched in a one-unit box around the domain center, keeping
            // those that pass m_6084_ and fail m_213877_; any of them with its "Break" flag set
            // signals collapse.
            List<DomainExpansionEntityEntity> barrierEntities = entity.m_9236_().m_6443_(
                    DomainExpansionEntityEntity.class, 
                    new AABB(domainCenter.f_82479_ - 0.5, domainCenter.f_82480_ - 0.5, domainCenter.f_82481_ - 0.5, domainCenter.f_82479_ + 0.5, domainCenter.f_82480_ + 0.5, domainCenter.f_82481_ + 0.5), 
                    e -> e.m_6084_() && !e.m_213877_());
            for (DomainExpansionEntityEntity barrierEnt : barrierEntities) {
                if (barrierEnt.getPersistentData().m_128471_("Break")) return true;
            }
        }
        return false;
    }

    public static boolean canBypassInfinity(Entity entity) {
        if (entity == null) return false;
        // Mahoraga bypasses once adapted, and the Sukuna variant bypasses while either its
        // world-cut or its perfect-mode data flag is set; every other case falls through to the
        // two generic anti-infinity helpers.
        if (entity instanceof NeuralMahoragaEntity mahoraga) {
            if (MahoragaAdaptationTracker.isAdaptedToInfinity(mahoraga)) return true;
        }
        if (entity instanceof NeuralSukunaFushiguroEntity sukuna) {
            if (sukuna.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut) 
                    || sukuna.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode)) return true;
        }
        return AntiInfinityHelper.execute(entity)
                || AntiInfinityProcedure.execute(entity);
    }

    public static String getDomainName(double domainId) {
        // The id is rounded before lookup, so 1.6 maps to 2 and 0.4 maps to 0; any id without a
        // case, including 0, gets the generic "Domain Expansion".
        switch ((int) Math.round(domainId)) {
            case 1: return "Malevolent Shrine";
            case 2: return "Unlimited Void";
            case 3: return "Inumaki Domain";
            case 4: return "Coffin of the Iron Mountain";
            case 5: return "Authentic Mutual Love";
            case 6: return "Chimera Shadow Garden";
            case 7: return "Kashimo Domain";
            case 8: return "Horizon of the Captivating Skandha";
            case 9: return "Tsukumo Domain (Jupiter)";
            case 10: return "Blood Domain";
            case 11: return "Meimei Domain";
            case 12: return "Ishigori Domain";
            case 13: return "Nanami Domain (Clock)";
            case 14: return "Ceremonial Sea of Light";
            case 15: return "Self-Embodiment of Perfection";
            case 16: return "Megumi Incomplete Domain";
            case 18: return "Womb Profusion";
            case 19: return "Time Cell Moon Palace";
            case 20: return "Todo Domain (Takada)";
            case 21: return "Itadori Domain";
            case 22: return "Jinichi Domain";
            case 23: return "Kurourushi Domain";
            case 24: return "Uraume Domain (Ice)";
            case 25: return "Graveyard Domain";
            case 26: return "Ogi Domain";
            case 27: return "Deadly Sentencing";
            case 28: return "Angel Domain (Jacob's Ladder)";
            case 29: return "Idle Death Gamble";
            case 34: return "Kugisaki Domain";
            case 35: return "Junpei Domain";
            case 36: return "Nishimiya Domain";
            case 38: return "Uro Domain";
            case 40: return "Takuma Ino Domain";
            case 43: return "Rozetsu Domain";
            default: return "Domain Expansion";
        }
    }

    /**
     * Obtiene el ID de la técnica de maldición del entity.
     */
    public static double getTargetTechniqueId(LivingEntity target) {
        if (target == null) return 0.0;

        // Players report PlayerCurseTechnique2 only when SecondTechnique is set and the value is
        // positive and differs from the first; otherwise they report the first technique, or 0.0
        // without the capability.
        if (target instanceof Player player) {
            return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(vars -> {
                if (vars.SecondTechnique && vars.PlayerCurseTechnique2 > 0 && vars.PlayerCurseTechnique2 != vars.PlayerCurseTechnique) {
                    return vars.PlayerCurseTechnique2;
                }
                return vars.PlayerCurseTechnique;
            }).orElse(0.0);
        } else {
            // For non-players, a positive stored MobCurseTechnique overrides the registry lookups;
            // zero or negative stored values are ignored.
            if (target.getPersistentData().m_128441_("MobCurseTechnique")) {
                double ct = target.getPersistentData().m_128459_("MobCurseTechnique");
                if (ct > 0) return ct;
            }

            ResourceLocation mobLoc = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
            if (mobLoc != null) {
                // The library mapping is consulted next, and the name table below only when the
                // mapping returns 0 or less.
                int mappedTech = JJCLibraryAPI.getTechniqueForMob(mobLoc);
                if (mappedTech > 0) return (double)mappedTech;

                String typeStr = mobLoc.m_135815_();

                // The first matching substring wins, so order matters: a path containing both
                // "sukuna" and "fushiguro_megumi" yields 1.0; the toji and maki names give -1.0,
                // which the name lookup treats as its own case.
                if (typeStr.contains("gojo")) return 2.0;
                if (typeStr.contains("sukuna")) return 1.0;
                if (typeStr.contains("fushiguro_megumi")) return 6.0;
                if (typeStr.contains("mahoraga")) return 16.0;
                if (typeStr.contains("itadori")) return 1.0;
                if (typeStr.contains("okkotsu") || typeStr.contains("yuta")) return 1.0;
                if (typeStr.contains("choso") || typeStr.contains("kamo")) return 7.0;
                if (typeStr.contains("jogo")) return 4.0;
                if (typeStr.contains("mahito")) return 8.0;
                if (typeStr.contains("hanami")) return 5.0;
                if (typeStr.contains("dagon")) return 6.0;
                if (typeStr.contains("kashimo")) return 15.0;
                if (typeStr.contains("hakari")) return 14.0;
                if (typeStr.contains("todo")) return 13.0;
                if (typeStr.contains("naoya") || typeStr.contains("naobito")) return 17.0;
                if (typeStr.contains("toji") || typeStr.contains("maki")) return -1.0;
                if (typeStr.contains("geto") || typeStr.contains("kenjaku")) return 9.0;
                if (typeStr.contains("uraume")) return 18.0;
            }
        }

        return 0.0;
    }

    /**
     * Obtiene el nombre legible de la técnica de maldición del entity.
     */
    public static String getTargetTechniqueName(LivingEntity target) {
        double techId = getTargetTechniqueId(target);
        // -1 is the sentinel from the technique lookup; positive ids are truncated to int before
        // the library is asked, and 0 or any other negative value gives "None".
        if (techId == -1) return "Heavenly Restriction";
        if (techId > 0) return JJCLibraryAPI.getTechniqueName((int)techId);
        return "None";
    }

    /**
     * Obtiene el radio total asumiendo que el target posee un dominio desplegado o listo para explotar.
     */
    public static double getDomainRadius(LivingEntity target) {
        // With no target or no level, the default of 20.0 is used, the same value returned when
        // the lookup below throws.
        if (target == null || target.m_9236_() == null) return 20.0;

        try {
            // The map-wide radius is floored at 15, and an expanded domain whose m_19564_ is above
            // 0 multiplies it by six, which gives at least 90.
            double baseRadius = Math.max(15.0, JujutsucraftModVariables.MapVariables
                    .get(target.m_9236_()).DomainExpansionRadius);
            if (target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                    && target.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19564_() > 0) {
                baseRadius *= 6.0;
            } else {
                double select = target.getPersistentData().m_128459_("select");
                double skillDomain = target.getPersistentData().m_128459_("skill_domain");
                // Otherwise, ids 1 and 18 in either key together with a positive "cnt2" also get
                // the sixfold radius, so a map radius of 22 becomes 132.
                if ((select == 1.0 || select == 18.0 || skillDomain == 1.0 || skillDomain == 18.0)
                        && target.getPersistentData().m_128459_("cnt2") > 0) {
                    baseRadius *= 6.0;
                }
            }
            return baseRadius;
        } catch (Exception ignored) {}

        return 20.0;
    }

    public static Vec3 getDomainCenter(LivingEntity target) {
         if (target == null) return Vec3.f_82478_;
         double dx = target.getPersistentData().m_128459_("x_pos_doma");
         double dy = target.getPersistentData().m_128459_("y_pos_doma");
         double dz = target.getPersistentData().m_128459_("z_pos_doma");

         // When all three stored coordinates are exactly 0.0, the stored center is treated as not
         // set, and the target's m_20182_ is used instead.
         if (dx == 0.0 && dy == 0.0 && dz == 0.0) {
             return target.m_20182_();
         }
         return new Vec3(dx, dy, dz);
    }

    public static float getSimpleDomainRatio(LivingEntity entity) {
        // Without the SIMPLE_DOMAIN effect the ratio is 0; otherwise the effect's remaining
        // m_19557_ is divided by a maximum that depends on strength.
        if (entity == null || !entity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) return 0.0f;
        MobEffectInstance effect = entity.m_21124_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
        int duration = effect != null ? effect.m_19557_() : 0;
        int strength = 1;
        if (entity.m_21023_(MobEffects.f_19600_)) {
            strength = entity.m_21124_(MobEffects.f_19600_).m_19564_() + 2;
        }
        // Strength is 1 without the f_19600_ effect and its m_19564_ plus 2 with it, so the
        // maximum is 120, or at least 140; 70 of 140 gives 0.5, and the result is clamped to the
        // range 0 to 1.
        float maxDuration = 100.0f + strength * 20.0f;
        return (float)Math.max(0.0, Math.min(1.0, duration / maxDuration));
    }
}
