package net.velvaro.ai.synergy;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.ai.behaviour.movement.NeuralMovementStrategy;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.logging.NeuralAILogger;

/**
 * A combat synergy group pairing Yuta Okkotsu and Rika.
 * 
 * Behaviors:
 * - Yuta keeps a 2.5 - 4.5 block combat distance, Rika 2.0 - 3.5 blocks.
 * - Position Rika on Yuta's flank.
 * - Rika peels for Yuta when his HP drops.
 * - Coordinated Cursed Speech support: when Yuta uses Cursed Speech on a target,
 *   Rika is signalled to attack immediately.
 */
public class YutaRikaSynergy extends CombatSynergyGroup {

    public YutaRikaSynergy() {
        super(
            "yuta_rika_mutual_love",
            "Mutual Love (Yuta & Rika)",
            2,
            6,
            48.0
        );
    }

    /**
     * Membership is by class only. There is no registry-name or technique fallback here.
     */
    public static boolean isYuta(LivingEntity entity) {
        return entity instanceof NeuralOkkotsuYutaCullingGameEntity;
    }

    public static boolean isRika(LivingEntity entity) {
        return entity instanceof NeuralRika2Entity;
    }

    @Override
    public boolean isMember(LivingEntity entity) {
        return isYuta(entity) || isRika(entity);
    }

    @Override
    public void tick(ServerLevel level, List<LivingEntity> members, LivingEntity sharedTarget) {
        if (members == null || members.size() < 2 || sharedTarget == null || !sharedTarget.m_6084_()) return;

        LivingEntity yuta = null;
        LivingEntity rika = null;
        // The first Yuta and the first Rika in list order are used, and later ones are ignored.
        for (LivingEntity m : members) {
            if (yuta == null && isYuta(m)) yuta = m;
            else if (rika == null && isRika(m)) rika = m;
        }

        if (yuta == null || rika == null) return;

        // Peeling Check: If Yuta is below 75% HP, Rika peels attackers
        float yutaHpRatio = yuta.m_21223_() / Math.max(1f, yuta.m_21233_());
        // Example: 74 of 100 sets the peel flag, but 75 does not. The flag shares its key with the
        // Brotherhood group.
        if (yutaHpRatio < 0.75f) {
            rika.getPersistentData().m_128379_("JNC_BrotherhoodPeel", true);
            
            if (level.m_46467_() % 40 == 0) {
                if (rika instanceof BaseNeuralEntity baseRika) {
                    NeuralAILogger.logReaction(
                            baseRika,
                            "RIKA_PROTECT_YUTA",
                            "Shielding Yuta from incoming pressure!"
                    );
                }
            }
        }

        // Coordinated Yuta's Cursed Speech support
        // Check if Yuta is casting Cursed Speech (505, 305 - 309)
        double yutaSkill = yuta.getPersistentData().m_128459_("skill");
        // Matches 505 or 305 to 309 inclusive. While that holds, the opening is recorded and
        // flag_attack is set on every call, not only on logging ticks.
        if (yutaSkill == 505.0 || (yutaSkill >= 305.0 && yutaSkill <= 309.0)) {
            // Open a coordinated tactical window!
            CombatSynergyManager.recordSynergyOpening(sharedTarget, level.m_46467_());
            
            // Signal Rika to attack the target immediately to capitalize on the opening
            rika.getPersistentData().m_128379_("flag_attack", true);
            
            // This log fires every 20 ticks, while the peel log above fires every 40.
            if (level.m_46467_() % 20 == 0) {
                if (yuta instanceof BaseNeuralEntity baseYuta) {
                    NeuralAILogger.logReaction(
                            baseYuta,
                            "CURSED_SPEECH_SYNERGY",
                            String.format("Cursed Speech command issued with Loudspeaker on %s! Rika capitalizing on opening.", sharedTarget.m_7755_().getString())
                    );
                }
            }
        }
    }

    @Override
    public Vec3 adjustPositioning(LivingEntity member, List<LivingEntity> allies, LivingEntity sharedTarget, Vec3 desiredPos) {
        if (member == null || sharedTarget == null || !sharedTarget.m_6084_()) return desiredPos;

        LivingEntity yuta = null;
        LivingEntity rika = null;
        if (isYuta(member)) yuta = member;
        if (isRika(member)) rika = member;

        for (LivingEntity ally : allies) {
            if (yuta == null && isYuta(ally)) yuta = ally;
            if (rika == null && isRika(ally)) rika = ally;
        }

        if (yuta == null || rika == null) return desiredPos;

        double dx = sharedTarget.m_20185_() - member.m_20185_();
        double dz = sharedTarget.m_20189_() - member.m_20189_();
        if (dx * dx + dz * dz < 0.01) return desiredPos;

        if (isYuta(member)) {
            // Yuta Okkotsu prefers standard melee range (2.5 - 4.5 blocks)
            double combatDist = Math.max(2.5, Math.min(4.5, member.m_20270_(sharedTarget)));
            
            // Yuta keeps his current side of the target and only the distance is corrected.
            // Standing 6 away, he is moved to 4.5 along the same line.
            double toTargetAngle = Math.atan2(dz, dx);
            double targetX = sharedTarget.m_20185_() - Math.cos(toTargetAngle) * combatDist;
            double targetZ = sharedTarget.m_20189_() - Math.sin(toTargetAngle) * combatDist;

            return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
        } else if (isRika(member)) {
            // Rika flanks at close melee range to not obstruct Yuta
            double combatDist = Math.max(2.0, Math.min(3.5, member.m_20270_(sharedTarget)));
            
            // Preferred position: flank 45 degrees off from Yuta
            double yutaDx = sharedTarget.m_20185_() - yuta.m_20185_();
            double yutaDz = sharedTarget.m_20189_() - yuta.m_20189_();
            double yutaAngle = Math.atan2(yutaDz, yutaDx);

            // Rika stands on Yuta's side of the target, rotated 45 degrees. Example: Yuta at
            // (0,0), target at (10,0) and distance 2 put Rika near (8.59,-1.41).
            double flankAngle = yutaAngle + (Math.PI / 4.0);
            double targetX = sharedTarget.m_20185_() - Math.cos(flankAngle) * combatDist;
            double targetZ = sharedTarget.m_20189_() - Math.sin(flankAngle) * combatDist;

            return NeuralMovementStrategy.clampToArenaBounds(new Vec3(targetX, member.m_20186_(), targetZ));
        }

        return desiredPos;
    }

    /**
     * This is one-way: Rika peels for Yuta, never the reverse, and the attacker is ignored.
     */
    @Override
    public boolean shouldPeelForAlly(LivingEntity member, LivingEntity ally, LivingEntity attacker) {
        // Rika is highly protective of Yuta
        if (isRika(member) && isYuta(ally)) {
            return true;
        }
        return false;
    }
}
