package net.velvaro.ai.synergy;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.mcreator.jujutsucraft.procedures.SkillBoogieWoogieProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.ai.NeuralCombatAction;
import net.velvaro.ai.detection.LethalSkillDetector;
import net.velvaro.ai.metacognition.CognitiveStance;
import net.velvaro.ai.state.CombatStateObserver;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.entity.mob.NeuralTodoAoiEntity;
import net.velvaro.logging.NeuralAILogger;

/**
 * The Brotherhood Synergy between Todo and Yuji.
 * 1. Tag team Boogie Woogie Swap.
 * 2. Fake Clap feint (no swap).
 * 3. Duo maneuvering in pincer and flank positions.
 */
public class TodoYujiBrotherhoodSynergy extends CombatSynergyGroup {

    public TodoYujiBrotherhoodSynergy() {
        super(
            "todo_yuji_brotherhood",
            "Brotherhood (Todo & Yuji)",
            2,
            6,
            48.0
        );
    }

    public static boolean isTodo(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof NeuralTodoAoiEntity) return true;
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (loc != null && loc.m_135815_().contains("todo")) {
            return true;
        }
        // Fallback to check technique ID
        return CombatStateObserver.getTargetTechniqueId(entity) == 13.0;
    }

    /**
     * This is the same layered test as isTodo, using "itadori" or "yuji" in the path and technique
     * id 21.0. An entity can pass both tests, so callers decide which role wins.
     */
    public static boolean isYuji(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof NeuralItadoriYujiShinjukuEntity) return true;
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (loc != null && (loc.m_135815_().contains("itadori") || loc.m_135815_().contains("yuji"))) {
            return true;
        }
        double techId = CombatStateObserver.getTargetTechniqueId(entity);
        return techId == 21.0;
    }

    @Override
    public boolean isMember(LivingEntity entity) {
        return isTodo(entity) || isYuji(entity);
    }

    @Override
    public void tick(ServerLevel level, List<LivingEntity> members, LivingEntity sharedTarget) {
        if (members == null || members.size() < 2 || sharedTarget == null || !sharedTarget.m_6084_()) return;

        LivingEntity todo = null;
        LivingEntity yuji = null;
        List<LivingEntity> todos = new ArrayList<>();
        List<LivingEntity> yujis = new ArrayList<>();

        for (LivingEntity member : members) {
            if (isTodo(member)) {
                todos.add(member);
            } else if (isYuji(member)) {
                yujis.add(member);
            }
        }

        if (todos.isEmpty() || yujis.isEmpty()) return;

        todo = todos.get(0);
        yuji = yujis.get(0);

        // 1. Peeling / Protection Protocol based on HP status
        evaluatePeelingAndProtection(todo, yuji, sharedTarget);

        // 2. Execute Tactical Boogie Woogie / Fake Clap Logic
        handleBoogieWoogie(level, todo, yuji, sharedTarget);
    }

    private void evaluatePeelingAndProtection(LivingEntity todo, LivingEntity yuji, LivingEntity sharedTarget) {
        float yujiHpRatio = yuji.m_21223_() / Math.max(1f, yuji.m_21233_());
        float todoHpRatio = todo.m_21223_() / Math.max(1f, todo.m_21233_());

        boolean targetAttackingTodo = false;
        // A Mob target is judged by its own target. Any other entity falls back to m_21188_.
        if (sharedTarget instanceof Mob mobTarget && mobTarget.m_5448_() == todo) {
            targetAttackingTodo = true;
        } else if (sharedTarget.m_21188_() == todo) {
            targetAttackingTodo = true;
        }

        // If Todo is under pressure (HP < 90% or targeted) and Yuji is above 15% HP, Yuji peels and intercepts.
        if ((todoHpRatio < 0.90f || targetAttackingTodo) && yujiHpRatio > 0.15f) {
            yuji.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
            // Log protection/peeling decision every 30 ticks to avoid spam
            if (yuji.m_9236_().m_46467_() % 30 == 0 && yuji instanceof BaseNeuralEntity baseYuji) {
                // Logging is skipped while Yuji is already in OVERDRIVE. This method reads the
                // stance but never changes it.
                if (baseYuji.getMetacognition().getCurrentStance() != CognitiveStance.OVERDRIVE) {
                    NeuralAILogger.logReaction(
                            baseYuji, "VANGUARD_GUARD",
                            "Tactician Todo is under threat! Heavy Hitter Yuji entering Overdrive to intercept and tank."
                    );
                }
            }
        }
    }

    /**
     * Decides whether Todo triggers a Boogie Woogie swap with Yuji or a fake-clap feint.
     * 1. Boogie Woogie (SkillBoogieWoogieProcedure): swaps Todo and Yuji depending on the tactical situation.
     * 2. Fake Clap: plays the clap sound and animation without swapping, opening the target for Yuji.
     */
    public boolean handleBoogieWoogie(LevelAccessor world, LivingEntity todo, LivingEntity yuji, LivingEntity target) {
        // Returns true when either a swap or a fake clap ran on this call. Any null entity, or one
        // failing the m_6084_ check, returns false before any state is touched.
        if (todo == null || !todo.m_6084_() || yuji == null || !yuji.m_6084_() || target == null || !target.m_6084_()) return false;
        
        double todoSkill = todo.getPersistentData().m_128459_("skill");
        // Cannot trigger swap while Todo is using a skill
        if (todoSkill != 0.0) return false; 

        // A swap resets this counter to 0 and a fake clap sets it to -15. After a swap it must
        // climb 10 units before the next one, and after a clap it must climb 25.
        double timer = todo.getPersistentData().m_128459_("cnt_boogie_woogie");
        // Swap is ready once the counter reaches 10
        if (timer < 10.0) return false;

        double distTodoTarget = todo.m_20270_(target);
        double distYujiTarget = yuji.m_20270_(target);
        double distTodoYuji = todo.m_20270_(yuji);

        // Bails only when both members are beyond 36. One member in range is enough to continue.
        if (distTodoTarget > 36.0 && distYujiTarget > 36.0) return false;

        double yujiSkill = yuji.getPersistentData().m_128459_("skill");
        double yujiCnt1 = yuji.getPersistentData().m_128459_("cnt1");
        double yujiCnt5 = yuji.getPersistentData().m_128459_("cnt5");

        // Tactical actions matching Yuji's cast skills
        // Heavy hitter wind-ups
        boolean yujiIsHeavyWindup = (yujiSkill == 4201.0 && yujiCnt1 < 8.0) || (yujiSkill == 4203.0 && yujiCnt1 < 15.0) ||
                                   (yujiSkill == 4205.0 && yujiCnt1 < 5.0) || (yujiSkill == 2105.0 && yujiCnt1 < 5.0) ||
                                   (yujiSkill == 2106.0 && yujiCnt5 < 5.0) || (yujiSkill == 2108.0 && yujiCnt1 < 8.0);
        
        // Rush barrages and tackles
        boolean yujiIsBarraging = (yujiSkill == 4202.0 && yujiCnt5 > 5.0 && yujiCnt5 < 90.0);
        // As with the wind-ups, each skill counts only while its counter is under the limit. Skill
        // 4204 stops counting once cnt1 reaches 10, and the barrage needs cnt5 strictly between 5
        // and 90.
        boolean yujiIsTackling = (yujiSkill == 4204.0 && yujiCnt1 < 10.0) || (yujiSkill == 4206.0 && yujiCnt1 < 5.0);

        // Target technique guard status
        boolean targetGuarding = target.m_21254_() || target.m_21023_(JujutsucraftModMobEffects.GUARD.get()) || target.getPersistentData().m_128459_("cnt_guard") > 0.0;
        
        // Target casting a lethal skill
        boolean targetLethal = LethalSkillDetector.isTargetCastingLethalSkill(target);

        // Check if target is currently attacking one of our doubles
        LivingEntity targetsTarget = (target instanceof Mob mob) ? mob.m_5448_() : target.m_21188_();
        // An attack counts only when the Damage value is above zero or f_20911_ is set, the member
        // is within 5 of the target, and the target is aimed at that member.
        boolean targetAttackingYuji = (target.getPersistentData().m_128459_("Damage") > 0.0 || target.f_20911_) && distYujiTarget <= 5.0 && targetsTarget == yuji;
        boolean targetAttackingTodo = (target.getPersistentData().m_128459_("Damage") > 0.0 || target.f_20911_) && distTodoTarget <= 5.0 && targetsTarget == todo;

        float yujiHpRatio = yuji.m_21223_() / Math.max(1f, yuji.m_21233_());

        boolean executeSwap = false;
        String reason = "";

        // COMPREHENSIVE TACTICAL SWAP VALIDATION MATRIX
        if (targetLethal && distTodoTarget < 16.0) {
            // Bailout! The target is casting something lethal near Todo. Swap him out immediately.
            executeSwap = true;
            reason = "TACTICIAN_BAILOUT_SWAP";
        } else if (targetAttackingTodo && yujiHpRatio > 0.20f) {
            // Target is harassing Todo! Swap Yuji in to intercept and tank the strike / interrupt.
            executeSwap = true;
            reason = "VANGUARD_INTERCEPT_SWAP";
        } else if ((yujiIsHeavyWindup || yujiIsTackling) && distYujiTarget > 5.0 && distTodoYuji <= 16.0) {
            // Yuji is winding up but is too far from the target. Swap him in close for delivery!
            executeSwap = true;
            reason = "HEAVY_HITTER_DELIVERY_SWAP";
        } else if ((yujiIsHeavyWindup || yujiIsBarraging) && targetGuarding) {
            // Target is guarding. Swap Todo in to synchronize with Yuji's heavy strike to break the guard!
            executeSwap = true;
            reason = "TACTICAL_GUARD_BREAK_SWAP";
        } else if (targetAttackingYuji && yujiHpRatio < 0.15f) {
            // Yuji is low on HP! Swap Todo in to take the hit and get Yuji to safety.
            executeSwap = true;
            // The intercept swap needs Yuji above 20% and this bailout needs him under 15%.
            // Between those two values, neither HP-based swap fires.
            reason = "DEFENSIVE_BAILOUT_SWAP";
        } else if (yujiIsBarraging && distTodoTarget <= 12.0 && distYujiTarget <= 5.0 && Math.random() < 0.30) {
            // Yuji is in melee barrages; Todo swaps in close to disorient the target.
            executeSwap = true;
            // Even with the distances met, this swap fires on roughly 30% of calls.
            reason = "SHELL_GAME_BARRAGE_DISORIENT";
        }

        if (executeSwap) {
            todo.getPersistentData().m_128347_("cnt_boogie_woogie", 0.0);
            SkillBoogieWoogieProcedure.execute(world, todo.m_20185_(), todo.m_20186_(), todo.m_20189_(), todo);

            if (todo instanceof BaseNeuralEntity baseTodo) {
                baseTodo.lookAtSecurely(target);
            }
            if (yuji instanceof BaseNeuralEntity baseYuji) {
                baseYuji.lookAtSecurely(target);
            }

            // Mark Yuji vanguard opening
            yuji.getPersistentData().m_128379_("JNC_BrotherhoodOpening", true);
            
            // Record global synergy opening on the target
            if (world instanceof ServerLevel sl) {
                // The opening is recorded only when world is a ServerLevel. The Yuji opening flag
                // above is set either way.
                CombatSynergyManager.recordSynergyOpening(target, sl.m_46467_());
            }

            if (todo instanceof BaseNeuralEntity baseTodo) {
                NeuralAILogger.logReaction(
                        baseTodo,
                        "BROTHERHOOD_SWAP",
                        String.format("Triggered Vanilla Boogie Woogie Swap! [%s]", reason)
                );
            }
            return true;
        } else if (timer >= 15.0 && Math.random() < 0.2 && distTodoTarget <= 16.0 && distYujiTarget <= 16.0) {
            // Fake-clap feint: no swap, but resets the swap counter and opens the target for Yuji
            if (world instanceof Level level) {
                // A fake clap is tried only when no swap reason matched. It needs the timer at 15
                // or more, a 20% roll, and both members within 16 of the target.
                SoundEvent clapSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("jujutsucraft:clap"));
                // The sound plays only when m_5776_ is false. If the registry entry is missing,
                // the sound is skipped but the animation still runs.
                if (clapSound != null && !level.m_5776_()) {
                    level.m_5594_(null, BlockPos.m_274561_(todo.m_20185_(), todo.m_20186_(), todo.m_20189_()), clapSound, SoundSource.NEUTRAL, 1.0f, 1.0f);
                }
            }
            if (todo.m_21204_().m_22171_(JujutsucraftModAttributes.ANIMATION_1.get())) {
                todo.m_21051_(JujutsucraftModAttributes.ANIMATION_1.get()).m_22100_(-17.0);
            }
            PlayAnimationProcedure.execute(world, todo);
            
            todo.getPersistentData().m_128347_("cnt_boogie_woogie", -15.0); // start cooldown
            yuji.getPersistentData().m_128379_("JNC_BrotherhoodOpening", true); // Yuji follows up on the opening
            
            // Record global synergy opening
            if (world instanceof ServerLevel sl) {
                CombatSynergyManager.recordSynergyOpening(target, sl.m_46467_());
            }

            if (todo instanceof BaseNeuralEntity baseTodo) {
                baseTodo.lookAtSecurely(target);
            }
            if (todo instanceof BaseNeuralEntity baseTodo) {
                NeuralAILogger.logReaction(
                        baseTodo,
                        "BROTHERHOOD_FAKE_CLAP",
                        String.format("Executed Fake Clap! Feinted %s while vanguard Yuji charged through.", target.m_7755_().getString())
                );
            }
            return true;
        }
        return false;
    }

    @Override
    public Vec3 adjustPositioning(LivingEntity member, List<LivingEntity> allies, LivingEntity sharedTarget, Vec3 desiredPos) {
        LivingEntity todo = null;
        LivingEntity yuji = null;

        // A member passing both tests fills both roles, and the Yuji branch below is checked
        // first.
        if (isTodo(member)) todo = member;
        if (isYuji(member)) yuji = member;

        for (LivingEntity ally : allies) {
            if (todo == null && isTodo(ally)) todo = ally;
            if (yuji == null && isYuji(ally)) yuji = ally;
        }

        if (todo == null || yuji == null || sharedTarget == null || !sharedTarget.m_6084_()) return desiredPos;

        // Minimum distance guard (avoiding NaN/zero-distance vectors)
        double dx = sharedTarget.m_20185_() - member.m_20185_();
        double dz = sharedTarget.m_20189_() - member.m_20189_();
        // The threshold is a squared distance, so 0.01 means 0.1 blocks horizontally.
        if (dx * dx + dz * dz < 0.01) return desiredPos;

        if (isYuji(member)) {
            // Yuji operates within 1.5 - 3.0 blocks, taking the vanguard position
            double combatDist = Math.max(1.5, Math.min(3.0, member.m_20270_(sharedTarget)));
            // Position on the opposite side of the target from Todo
            double todoDx = sharedTarget.m_20185_() - todo.m_20185_();
            double todoDz = sharedTarget.m_20189_() - todo.m_20189_();
            double todoAngle = Math.atan2(todoDz, todoDx);
            
            // Polar opposite angle = todoAngle + PI
            double pincerAngle = todoAngle + Math.PI;

            double targetX = sharedTarget.m_20185_() - Math.cos(pincerAngle) * combatDist;
            double targetZ = sharedTarget.m_20189_() - Math.sin(pincerAngle) * combatDist;
            return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
        } else if (isTodo(member)) {
            // Todo operates at 7.0 - 12.0 range to flank
            double combatDist = Math.max(7.0, Math.min(12.0, member.m_20270_(sharedTarget)));

            // Yuji's route angle around target
            double yujiDx = sharedTarget.m_20185_() - yuji.m_20185_();
            double yujiDz = sharedTarget.m_20189_() - yuji.m_20189_();
            double yujiAngle = Math.atan2(yujiDz, yujiDx);

            // Current angle between Todo and target
            double todoDx = sharedTarget.m_20185_() - member.m_20185_();
            double todoDz = sharedTarget.m_20189_() - member.m_20189_();
            double todoAngle = Math.atan2(todoDz, todoDx);

            // Pick a flanking orbit angle 90 degrees off Yuji's approach
            double flankOffset;
            if (member instanceof BaseNeuralEntity baseNeural) {
                NeuralCombatAction action = baseNeural.getCurrentCombatAction();
                if (action == NeuralCombatAction.CIRCLE_LEFT) {
                    flankOffset = Math.PI / 2.0; // +90
                } else if (action == NeuralCombatAction.CIRCLE_RIGHT) {
                    flankOffset = -Math.PI / 2.0; // -90
                } else {
                    double diff = Mth.m_14175_(Math.toDegrees(todoAngle - yujiAngle));
                    flankOffset = (diff < 0) ? -Math.PI / 2.0 : Math.PI / 2.0;
                }
            } else {
                // The same sign rule applies to members that are not BaseNeuralEntity.
                double diff = Mth.m_14175_(Math.toDegrees(todoAngle - yujiAngle));
                flankOffset = (diff < 0) ? -Math.PI / 2.0 : Math.PI / 2.0;
            }

            double flankAngle = yujiAngle + flankOffset;
            double targetX = sharedTarget.m_20185_() - Math.cos(flankAngle) * combatDist;
            double targetZ = sharedTarget.m_20189_() - Math.sin(flankAngle) * combatDist;
            return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
        }

        return desiredPos;
    }

    @Override
    public boolean shouldPeelForAlly(LivingEntity member, LivingEntity ally, LivingEntity attacker) {
        // Brotherhood members always peel for each other
        if (isMember(member) && isMember(ally)) {
            return true;
        }
        return false;
    }
}
