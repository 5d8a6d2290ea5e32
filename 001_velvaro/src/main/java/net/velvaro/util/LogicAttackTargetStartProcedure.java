package net.velvaro.util;

import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

/**
 * Last step of BaseNeuralEntity.canStartTargeting: may the attacker start attacking the target?
 * Never a teammate (same non-zero friend_num) nor a summon link (one owns the other,
 * or both share an owner); otherwise JujutsuCraft's faction rule decides.
 */
public class LogicAttackTargetStartProcedure {
    public static boolean execute(LevelAccessor world, LivingEntity attacker, LivingEntity target) {
        // With a null on either side, attacking is refused rather than left to the faction rule.
        if (attacker == null || target == null)
            return false;

        double attackerFriend = attacker.getPersistentData().m_128459_("friend_num");
        // friend_num 0 means no team, so two unteamed entities are never treated as teammates
        // here.
        if (attackerFriend != 0 && attackerFriend == target.getPersistentData().m_128459_("friend_num"))
            return false;

        String attackerOwner = attacker.getPersistentData().m_128461_("OWNER_UUID");
        String targetOwner = target.getPersistentData().m_128461_("OWNER_UUID");
        // The shared-owner test requires a non-empty owner, so two ownerless entities do not count
        // as one summon group.
        if (attackerOwner.equals(target.m_20149_()) || targetOwner.equals(attacker.m_20149_())
                || (!attackerOwner.isEmpty() && attackerOwner.equals(targetOwner)))
            return false;

        return LogicAttackProcedure.execute(world, attacker, target);
    }
}
