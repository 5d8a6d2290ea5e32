/*
 * Coordinates a combat group whose members are recognised as Sukuna, Mahoraga or Agito against one
 * shared target. Each tick picks one member per role and logs changes in which roles are present.
 * It then runs the Agito, Mahoraga, Sukuna and aggression-shift steps in that order. These steps
 * talk to each other mostly through boolean flags in entity persistent data, and through openings
 * recorded on the target via CombatSynergyManager. Positioning places each role at a clamped
 * distance and angle around the target, measured from Mahoraga's direction, or from Agito's when
 * Mahoraga is absent. The only instance state is the last formation bitmask, which lets a
 * transition be logged once.
 */
package net.velvaro.ai.synergy;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.adaptation.MahoragaAdaptationTracker;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralAgitoEntity;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.logging.NeuralAILogger;

/**
 * Synergy for combat groups made of Ryomen Sukuna, Mahoraga, and Agito (The Shadow Trio).
 * 
 * <p><b>Roles:</b>
 * <ul>
 *   <li><b>Mahoraga:</b> close-range vanguard. Its adaptations (Infinity, domains, World-Cutting Slash model)
 *       and landed hits open killing windows on the shared target and flag Sukuna to exploit them.</li>
 *   <li><b>Agito:</b> flanker that keeps pressure on the target while Mahoraga adapts or is hurt.</li>
 *   <li><b>Sukuna:</b> flanks at medium range while the shikigami engage, closing in during killing windows.</li>
 * </ul>
 * Any two of the three roles are enough to form a group.
 */
public class SukunaMahoragaAgitoSynergy extends CombatSynergyGroup {

    /**
     * Starts at 0, so the first tick with a valid group always counts as a transition and is
     * logged.
     */
    private int lastFormationCode = 0; // Bitmask: 4 = Agito, 2 = Mahoraga, 1 = Sukuna

    public SukunaMahoragaAgitoSynergy() {
        super("sukuna_mahoraga_agito", "Shadow Trio (Sukuna, Mahoraga & Agito)", 2, 6,
                48.0D
        );
    }

    /** Identify if an entity represents the Ryomen Sukuna. */
    public static boolean isSukuna(LivingEntity entity) {
        // Checks go from class tests to registry path matching and finally the mob effect. Any
        // entity whose registry path contains "sukuna", or that carries the Sukuna effect, counts
        // even if it is not one of the listed classes. Null is never a member.
        if (entity == null) return false;
        if (entity instanceof NeuralSukunaEntity || entity instanceof NeuralSukunaFushiguroEntity) return true;
        if (entity instanceof SukunaEntity || entity instanceof SukunaFushiguroEntity || entity instanceof SukunaPerfectEntity) return true;
        // The null check on loc means a type without a registry key simply falls through to the
        // effect test.
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (loc != null && loc.m_135815_().contains("sukuna")) return true;
        return entity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
    }

    /** Identify if an entity represents Mahoraga. */
    public static boolean isMahoraga(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof NeuralMahoragaEntity) return true;
        if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity) return true;
        // Besides the two Mahoraga classes, any entity type whose registry path contains
        // "mahoraga" matches.
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return loc != null && loc.m_135815_().contains("mahoraga");
    }

    /** Identify if an entity represents Agito. */
    public static boolean isAgito(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof NeuralAgitoEntity) return true;
        if (entity instanceof MergedBeastAgitoEntity) return true;
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // A registry path containing "merged_beast" also counts as Agito, in addition to "agito".
        return loc != null && (loc.m_135815_().contains("agito") || loc.m_135815_().contains("merged_beast"));
    }

    /** Friendly fire and ownership exemption: Check if two combatants belong to the same faction/summoning owner. */
    public static boolean areAllies(LivingEntity a, LivingEntity b) {
        if (a == null || b == null) return false;
        if (a == b) return true;

        // 1. Direct targeting check
        if (a instanceof Mob mobA && mobA.m_5448_() == b) return false;
        if (b instanceof Mob mobB && mobB.m_5448_() == a) return false;

        // 2. Team/alliance checks
        if (a.m_7307_(b) || b.m_7307_(a)) return true;

        // 3. Summon faction ids
        double aFriend = a.getPersistentData().m_128459_("friend_num");
        double bFriend = b.getPersistentData().m_128459_("friend_num");
        
        if (aFriend != 0.0 && aFriend == bFriend) {
            return true;
        }
        if (aFriend != 0.0 && bFriend != 0.0 && aFriend != bFriend) {
            return false;
        }

        // 4. Summon owner string matching
        String aOwner = a.getPersistentData().m_128461_("OWNER_UUID");
        String bOwner = b.getPersistentData().m_128461_("OWNER_UUID");
        if (!aOwner.isEmpty() && (aOwner.equals(b.m_20149_()) || aOwner.equals(bOwner))) return true;
        if (!bOwner.isEmpty() && (bOwner.equals(a.m_20149_()) || bOwner.equals(aOwner))) return true;

        // 5. Default ally neutrality: Entities that are not directly engaging each other are treated as neutral allies
        return true;
    }


    @Override
    public boolean isMember(LivingEntity entity) {
        // Membership is the union of the three role tests, so matching any one of them is enough.
        return isSukuna(entity) || isMahoraga(entity) || isAgito(entity);
    }

    @Override
    public boolean canSynergize(LivingEntity member, LivingEntity target) {
        // The base class conditions are checked first; the two group-specific vetoes below can
        // only narrow its answer.
        if (!super.canSynergize(member, target)) return false;

        // A member currently targeting another group member does not synergize
        if (member instanceof Mob mob) {
            // Keeps a member that has turned on a fellow Sukuna, Mahoraga or Agito out of
            // coordinated play, whatever the shared target is.
            if (mob.m_5448_() != null && isMember(mob.m_5448_())) {
                return false;
            }
        }
        
        // A summon owned by the target does not synergize against it
        if (member.getPersistentData().m_128441_("OWNER_UUID")) {
            String owner = member.getPersistentData().m_128461_("OWNER_UUID");
            if (!owner.isEmpty() && owner.equals(target.m_20149_())) return false;
        }

        return true;
    }

    @Override
    public void tick(ServerLevel level, List<LivingEntity> members, LivingEntity sharedTarget) {
        // Nothing happens with fewer than two members, no target, or a target that is no longer
        // alive. The same two-member minimum is then enforced on distinct roles.
        if (members == null || members.size() < 2 || sharedTarget == null || !sharedTarget.m_6084_()) return;

        LivingEntity sukuna = null;
        LivingEntity mahoraga = null;
        LivingEntity agito = null;

        // The first member matching each still-empty role wins. A member whose role is already
        // filled is tested against the next role in the chain, and further copies are ignored.
        // Example: members [Sukuna A, Sukuna B, Agito] give sukuna = A, mahoraga = null and agito
        // = the Agito, unless B also passes a Mahoraga or Agito test.
        for (LivingEntity member : members) {
            if (sukuna == null && isSukuna(member)) sukuna = member;
            else if (mahoraga == null && isMahoraga(member)) mahoraga = member;
            else if (agito == null && isAgito(member)) agito = member;
        }

        // Two of the three roles must be filled, so a group of two Sukunas counts as one role and
        // stops here.
        int rolesPresent = (sukuna != null ? 1 : 0) + (mahoraga != null ? 1 : 0) + (agito != null ? 1 : 0);
        if (rolesPresent < 2) return;

        // Log formation status transitions
        trackFormationStatus(sukuna, mahoraga, agito);

        // 1. Agito Logic: pressure the target while Mahoraga adapts or is hurt
        if (agito != null) {
            // The steps run in a fixed order. Agito's peel flag and Mahoraga's opening are set
            // before Sukuna's tactics and the aggression shift, which may set the same flags
            // again.
            handleAgitoPressureAndCover(level, agito, mahoraga, sukuna, sharedTarget);
        }

        // 2. Mahoraga Logic: adaptation monitoring and opening window signaling
        if (mahoraga != null) {
            handleMahoragaAdaptationAndOpenings(level, mahoraga, sukuna, agito, sharedTarget);
        }

        // 3. Sukuna Logic: ranged attacks while the shikigami engage
        if (sukuna != null) {
            handleSukunaShadowTactics(level, sukuna, mahoraga, agito, sharedTarget);
        }

        // 4. Aggression Shift: protect Sukuna and react to a hurt Mahoraga
        evaluateAggressionShift(sukuna, mahoraga, agito, sharedTarget);
    }

    /**
     * Encodes the present roles as a bitmask, logs only when the mask differs from the stored one,
     * then stores the new mask. Because tick returns early with fewer than two roles, only 3
     * (Sukuna and Mahoraga), 5 (Sukuna and Agito), 6 (Mahoraga and Agito) and 7 (all three) reach
     * here.
     */
    private void trackFormationStatus(LivingEntity sukuna, LivingEntity mahoraga, LivingEntity agito) {
        int currentCode = 0;
        if (sukuna != null) currentCode |= 1;
        if (mahoraga != null) currentCode |= 2;
        if (agito != null) currentCode |= 4;

        if (currentCode != lastFormationCode) {
            // The log goes to Sukuna if present, else Mahoraga, else Agito. If that anchor is not
            // a BaseNeuralEntity, nothing is logged but the mask is still stored below, so the
            // transition is not reported later.
            LivingEntity anchor = (sukuna != null) ? sukuna : (mahoraga != null ? mahoraga : agito);
            if (anchor instanceof BaseNeuralEntity baseAnchor) {
                if (currentCode == 7) {
                    NeuralAILogger.logReaction(baseAnchor, "SHADOW_TRIO_ASSEMBLED", 
                            "Full Shadow Trio assembled! Sukuna (Shadow Commander), Mahoraga (Shield & Breaker) & Agito (Support Distraction) active.");
                } else if (currentCode == 3) {
                    NeuralAILogger.logReaction(baseAnchor, "SHADOW_DUO_BLADE", 
                            "Agito fallen! Sukuna and Mahoraga operating in Shadow & Blade Duo formation (Mahoraga sole vanguard shield).");
                } else if (currentCode == 5) {
                    NeuralAILogger.logReaction(baseAnchor, "SHADOW_DUO_BEAST", 
                            "Mahoraga fallen! Sukuna and Agito operating in Blood & Beast Duo formation (Agito vanguard roadblock).");
                } else if (currentCode == 6) {
                    NeuralAILogger.logReaction(baseAnchor, "SHADOW_DUO_BEAST", 
                            "Shikigami Duo active! Mahoraga and Agito coordinating frontline vanguard combat.");
                }
            }
            lastFormationCode = currentCode;
        }
    }

    /**
     * Agito is flagged to peel when Mahoraga is alive and either has its wheel equipped or is
     * under 75% of its maximum health. Example: a Mahoraga with 140 of 200 health is below 150, so
     * the flag is set even without the wheel. This method only sets the flag; nothing here clears
     * it.
     */
    private void handleAgitoPressureAndCover(ServerLevel level, LivingEntity agito, LivingEntity mahoraga, LivingEntity sukuna, LivingEntity sharedTarget) {
        if (!agito.m_6084_()) return;

        if (mahoraga != null && mahoraga.m_6084_()) {
            boolean mahoAdapting = MahoragaAdaptationTracker.hasWheelEquipped(mahoraga);
            boolean mahoDamaged = mahoraga.m_21223_() < mahoraga.m_21233_() * 0.75f;

            if (mahoAdapting || mahoDamaged) {
                // Flag Agito to peel for its allies
                agito.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
                
                // The log fires only on game ticks divisible by 30, while the flag itself is set
                // on every tick the condition holds.
                if (level.m_46467_() % 30L == 0L) {
                    if (agito instanceof BaseNeuralEntity baseAgito) {
                        NeuralAILogger.logReaction(baseAgito, "AGITO_PRESSURE_COVER", 
                                "Relentlessly rushing target to split attention and protect Mahoraga while the Dharma Chakra wheel turns.");
                    }
                }
            }
        }
    }

    private void handleMahoragaAdaptationAndOpenings(ServerLevel level, LivingEntity mahoraga, LivingEntity sukuna, LivingEntity agito, LivingEntity sharedTarget) {
        if (!mahoraga.m_6084_() || sharedTarget == null || !sharedTarget.m_6084_()) return;

        // Nothing is signalled unless the tracker reports the wheel as equipped, so every opening
        // below requires it.
        MahoragaAdaptationTracker.AdaptationSnapshot snap = MahoragaAdaptationTracker.getSnapshot(mahoraga, sharedTarget);
        if (!snap.wheelEquipped()) return;

        boolean targetHasInfinity = sharedTarget.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
        boolean targetHasDomain = CombatStateObserver.isTargetDomainActive(sharedTarget);

        // Checks run in a fixed order and each match overwrites openingType, so the last match
        // names the opening. A landed attack beats the World-Cutting Slash model, which beats a
        // domain breach, which beats Infinity. Example: Infinity stripped at 3 blocks plus a
        // landed attack reports MAHORAGA_HEAVY_HIT.
        boolean openingActive = false;
        String openingType = "";

        // 1. Infinity stripped at close range
        if (targetHasInfinity && snap.isInfinityAdapted() && mahoraga.m_20270_(sharedTarget) <= 4.0d) {
            openingActive = true;
            openingType = "INFINITY_STRIPPED";
        }

        // 2. Domain breached at close range
        if (targetHasDomain && (snap.isDomainAdapted() || snap.isInitialAdapted()) && mahoraga.m_20270_(sharedTarget) <= 5.0d) {
            openingActive = true;
            openingType = "DOMAIN_BREACHED";
        }

        // 3. World-Cutting Slash model unlock
        if (snap.isWorldSlashReady() || snap.infinityAdaptationPoints() >= 1000.0) {
            openingActive = true;
            openingType = "SPACE_CLEAVE_MODEL";
            
            if (sukuna instanceof NeuralSukunaFushiguroEntity sukunaFushiguro) {
                // Unlock World-Cutting Slash on Sukuna
                if (!sukunaFushiguro.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_world_cut)) {
                    sukunaFushiguro.m_20088_().m_135381_(NeuralSukunaFushiguroEntity.DATA_world_cut, true);
                    NeuralAILogger.logReaction(sukunaFushiguro, "WORLD_SLASH_BLUEPRINT", 
                            "Mahoraga adapted space expansion! Blueprint acquired, World-Cutting Slash unlocked on Sukuna.");
                }
            }
        }

        // 4. Mahoraga landed an attack
        if (mahoraga.getPersistentData().m_128471_("JNC_LandedAttack")) {
            openingActive = true;
            openingType = "MAHORAGA_HEAVY_HIT";
        }

        if (openingActive) {
            // The opening is recorded on the target with the current game time even when no Sukuna
            // is alive, so adjustPositioning can still see it through hasSynergyOpening.
            CombatSynergyManager.recordSynergyOpening(sharedTarget, level.m_46467_());

            if (sukuna != null && sukuna.m_6084_()) {
                // Flag Sukuna to exploit the opening
                sukuna.getPersistentData().m_128379_("JNC_BrotherhoodOpening", true);
                
                if (sukuna instanceof BaseNeuralEntity baseSukuna) {
                    // Logging is throttled to game ticks divisible by 20, while the opening flag
                    // above is set on every qualifying tick.
                    if (level.m_46467_() % 20L == 0L) {
                        NeuralAILogger.logReaction(baseSukuna, "KILLING_WINDOW_OPENING", 
                                String.format("Mahoraga [%s] created killing window on %s! Sukuna preparing fatal high-output strikes.", 
                                        openingType, sharedTarget.m_7755_().getString()));
                    }
                }
            }
        }
    }

    private void handleSukunaShadowTactics(ServerLevel level, LivingEntity sukuna, LivingEntity mahoraga, LivingEntity agito, LivingEntity sharedTarget) {
        if (!sukuna.m_6084_() || sharedTarget == null || !sharedTarget.m_6084_()) return;

        double distToTarget = sukuna.m_20270_(sharedTarget);
        
        // Is Mahoraga/Agito engaging the target at close range?
        boolean summonsEngaging = (mahoraga != null && mahoraga.m_20270_(sharedTarget) <= 5.0d) ||
                                  (agito != null && agito.m_20270_(sharedTarget) <= 5.0d);

        // While the summons engage, Sukuna attacks from 5 to 14 blocks away when not already using a skill
        if (summonsEngaging && distToTarget >= 5.0d && distToTarget <= 14.0d) {
            // A skill value of 0.0 is taken as no skill in progress, so an attack is not requested
            // over a running one; a missing key also reads as 0.0.
            if (sukuna.getPersistentData().m_128459_("skill") == 0.0d) {
                // The request is raised only on ticks divisible by 15 and logged only on ticks
                // divisible by 30, so every other request is logged: tick 30 requests and logs,
                // tick 45 only requests.
                if (level.m_46467_() % 15L == 0L) {
                    // Trigger a jujutsu attack
                    sukuna.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
                    if (sukuna instanceof BaseNeuralEntity baseSukuna) {
                        if (level.m_46467_() % 30L == 0L) {
                            NeuralAILogger.logReaction(baseSukuna, "SHADOW_SNIPER", 
                                    "Target occupied by Mahoraga & Agito frames! Sukuna firing slashes and Piercing Blood from the shadows.");
                        }
                    }
                }
            }
        }
    }

    private void evaluateAggressionShift(LivingEntity sukuna, LivingEntity mahoraga, LivingEntity agito, LivingEntity sharedTarget) {
        if (sharedTarget == null || !sharedTarget.m_6084_()) return;

        // Identify what the target is focused on
        LivingEntity targetsTarget = (sharedTarget instanceof Mob mob) ? mob.m_5448_() : sharedTarget.m_21188_();
        
        // Sukuna counts as focused when he is that entity, or when the target is within 4.5 blocks
        // of him even if it is aiming elsewhere.
        boolean targetFocusingSukuna = (sukuna != null && (targetsTarget == sukuna || sharedTarget.m_20270_(sukuna) <= 4.5d));

        if (targetFocusingSukuna) {
            // Sukuna is in danger: Mahoraga and Agito are flagged to peel for him
            if (mahoraga != null && mahoraga.m_6084_()) {
                mahoraga.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
                if (mahoraga instanceof BaseNeuralEntity baseMaho) {
                    // This log has no tick throttle, so it repeats on every tick Sukuna stays in
                    // danger while Mahoraga's stance is not OVERDRIVE.
                    if (baseMaho.getMetacognition().getCurrentStance() != CognitiveStance.OVERDRIVE) {
                        NeuralAILogger.logReaction(baseMaho, "AGGRESSION_SHIFT", 
                                "Target attempting to attack Sukuna! Mahoraga stepping in with Sword of Extermination.");
                    }
                }
            }
            if (agito != null && agito.m_6084_()) {
                agito.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
            }
        }

        // If Mahoraga is low on health (<50%), Agito peels and Sukuna attacks
        if (mahoraga != null && mahoraga.m_6084_() && mahoraga.m_21223_() < mahoraga.m_21233_() * 0.5f) {
            if (agito != null && agito.m_6084_()) {
                agito.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
            }
            if (sukuna != null && sukuna.m_6084_()) {
                sukuna.getPersistentData().m_128379_("TriggerJujutsuAttack", true);
            }
        }
    }

    @Override
    public Vec3 adjustPositioning(LivingEntity member, List<LivingEntity> allies, LivingEntity sharedTarget, Vec3 desiredPos) {
        // Unlike tick, roles are resolved starting from the member itself, then filled from the
        // allies in list order, and each role counts only if that entity is alive.
        if (member == null || sharedTarget == null || !sharedTarget.m_6084_()) return desiredPos;

        LivingEntity sukuna = null;
        LivingEntity mahoraga = null;
        LivingEntity agito = null;

        if (isSukuna(member)) sukuna = member;
        else if (isMahoraga(member)) mahoraga = member;
        else if (isAgito(member)) agito = member;

        for (LivingEntity ally : allies) {
            if (sukuna == null && isSukuna(ally)) sukuna = ally;
            else if (mahoraga == null && isMahoraga(ally)) mahoraga = ally;
            else if (agito == null && isAgito(ally)) agito = ally;
        }

        boolean hasSukuna = sukuna != null && sukuna.m_6084_();
        boolean hasMahoraga = mahoraga != null && mahoraga.m_6084_();
        boolean hasAgito = agito != null && agito.m_6084_();

        int activeCount = (hasSukuna ? 1 : 0) + (hasMahoraga ? 1 : 0) + (hasAgito ? 1 : 0);
        if (activeCount < 2) return desiredPos;

        // The reference direction runs from the target toward Mahoraga, or toward Agito without
        // Mahoraga, so every role is placed relative to where the vanguard already stands.
        double refDx, refDz;
        if (hasMahoraga) {
            refDx = mahoraga.m_20185_() - sharedTarget.m_20185_();
            refDz = mahoraga.m_20189_() - sharedTarget.m_20189_();
        } else if (hasAgito) {
            refDx = agito.m_20185_() - sharedTarget.m_20185_();
            refDz = agito.m_20189_() - sharedTarget.m_20189_();
        } else {
            refDx = member.m_20185_() - sharedTarget.m_20185_();
            refDz = member.m_20189_() - sharedTarget.m_20189_();
        }

        // When the reference entity is within 0.1 blocks of the target horizontally, the direction
        // is forced to +X, because the angle of a near-zero vector is unstable.
        if (refDx * refDx + refDz * refDz < 0.01) {
            refDx = 1.0; refDz = 0.0;
        }
        double baseAngle = Math.atan2(refDz, refDx);

        // Mahoraga's reference direction is its own, so it stays on its line and only closes in or
        // backs off, with its current distance clamped to 1.8 to 3 blocks. Example: at 10 blocks
        // it is moved to 3; at 1 block it backs out to 1.8. Every result keeps the member's
        // current height and passes through clampToArenaBounds.
        if (isMahoraga(member)) {
            // Mahoraga holds close range as the vanguard
            double combatDist = Math.max(1.8D, Math.min(3.0D, member.m_20270_(sharedTarget)));
            double targetX = sharedTarget.m_20185_() + Math.cos(baseAngle) * combatDist;
            double targetZ = sharedTarget.m_20189_() + Math.sin(baseAngle) * combatDist;
            return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
        }

        if (isSukuna(member)) {
            // With Mahoraga, Sukuna flanks at medium range, closing in during a killing window
            if (hasMahoraga) {
                // During a recorded opening Sukuna closes to 2.5 to 3.8 blocks; otherwise he holds
                // 6.5 to 9. Example: base angle 0 and distance 12 clamp to 9, giving the target
                // position plus (4.5, 7.79) at +60 degrees.
                boolean killingWindow = CombatSynergyManager.hasSynergyOpening(sharedTarget);
                double combatDist = killingWindow ? Math.max(2.5D, Math.min(3.8D, member.m_20270_(sharedTarget))) : Math.max(6.5D, Math.min(9.0D, member.m_20270_(sharedTarget)));
                double flankAngle = baseAngle + (Math.PI / 3.0d); // 60 deg shadow flank
                
                if (member instanceof BaseNeuralEntity baseNeural) {
                    // CIRCLE_RIGHT mirrors the flank to -60 degrees. Agito uses the opposite
                    // signs, so by default the two stand on either side of Mahoraga's line, and
                    // both circling right swaps their sides.
                    if (baseNeural.getCurrentCombatAction() == NeuralCombatAction.CIRCLE_RIGHT) {
                        flankAngle = baseAngle - (Math.PI / 3.0d);
                    }
                }
                double targetX = sharedTarget.m_20185_() + Math.cos(flankAngle) * combatDist;
                double targetZ = sharedTarget.m_20189_() + Math.sin(flankAngle) * combatDist;
                return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
            } else {
                // Duo fallback with Agito
                double combatDist = Math.max(2.5D, Math.min(4.5D, member.m_20270_(sharedTarget)));
                double flankAngle = baseAngle + (Math.PI / 4.0d); // 45 deg flank
                double targetX = sharedTarget.m_20185_() + Math.cos(flankAngle) * combatDist;
                double targetZ = sharedTarget.m_20189_() + Math.sin(flankAngle) * combatDist;
                return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
            }
        }

        if (isAgito(member)) {
            // Agito flanks on the side opposite to Sukuna
            if (hasMahoraga) {
                // Agito holds 3.5 to 5.5 blocks, between Mahoraga's close range and Sukuna's
                // normal distance, at -60 degrees unless circling right.
                double combatDist = Math.max(3.5D, Math.min(5.5D, member.m_20270_(sharedTarget)));
                double flankAngle = baseAngle - (Math.PI / 3.0d); // 60 deg flank
                if (member instanceof BaseNeuralEntity baseNeural) {
                    if (baseNeural.getCurrentCombatAction() == NeuralCombatAction.CIRCLE_RIGHT) {
                        flankAngle = baseAngle + (Math.PI / 3.0d);
                    }
                }
                double targetX = sharedTarget.m_20185_() + Math.cos(flankAngle) * combatDist;
                double targetZ = sharedTarget.m_20189_() + Math.sin(flankAngle) * combatDist;
                return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
            } else {
                // Duo fallback with Sukuna: rushes frontline aggressively
                double combatDist = Math.max(2.0D, Math.min(3.2D, member.m_20270_(sharedTarget)));
                double targetX = sharedTarget.m_20185_() + Math.cos(baseAngle) * combatDist;
                double targetZ = sharedTarget.m_20189_() + Math.sin(baseAngle) * combatDist;
                return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
            }
        }

        // A member matching none of the roles keeps its desired position unchanged.
        return desiredPos;
    }

    @Override
    public boolean shouldPeelForAlly(LivingEntity member, LivingEntity ally, LivingEntity attacker) {
        // Both entities must be members, and the rules are one-way: Sukuna never peels for
        // Mahoraga, and Mahoraga never peels for Agito.
        if (!isMember(member) || !isMember(ally)) return false;

        // Mahoraga and Agito peel for Sukuna
        if ((isMahoraga(member) || isAgito(member)) && isSukuna(ally)) {
            return true;
        }

        // Agito peels for Mahoraga
        if (isAgito(member) && isMahoraga(ally)) {
            return true;
        }

        // Sukuna peels for Agito only when it is below 35% health
        if (isSukuna(member) && isAgito(ally)) {
            // Maximum health is floored at 1 so the division stays finite. Example: 10 of 40
            // health gives 0.25, below 0.35, so Sukuna peels; 20 of 40 gives 0.5 and he does not.
            float agitoHp = ally.m_21223_() / Math.max(1.0f, ally.m_21233_());
            return agitoHp < 0.35f;
        }

        return false;
    }
}
