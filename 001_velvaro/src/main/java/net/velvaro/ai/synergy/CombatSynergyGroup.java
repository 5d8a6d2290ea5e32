package net.velvaro.ai.synergy;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Base for a set of entities that cluster within synergyRadius and fight one shared target. The
 * manager only keeps clusters of at least minMembers and stops adding members once a cluster
 * reaches maxMembers.
 */
public abstract class CombatSynergyGroup {
    private final String id;
    private final String displayName;
    private final int minMembers;
    private final int maxMembers;
    private final double synergyRadius;

    public CombatSynergyGroup(String id, String displayName, int minMembers, int maxMembers, double synergyRadius) {
        this.id = id;
        this.displayName = displayName;
        this.minMembers = minMembers;
        this.maxMembers = maxMembers;
        this.synergyRadius = synergyRadius;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMinMembers() {
        return minMembers;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public double getSynergyRadius() {
        return synergyRadius;
    }

    /**
     * Checks if an entity is a member of this combat synergy group.
     */
    public abstract boolean isMember(LivingEntity entity);

    /**
     * Checks if a member of this group can synergize against a target.
     */
    public boolean canSynergize(LivingEntity member, LivingEntity target) {
        if (member == null || !member.m_6084_() || member.m_213877_()) return false;
        // A member is never its own target, and both sides must pass the same two checks before
        // any group logic runs.
        if (target == null || !target.m_6084_() || target.m_213877_() || target == member) return false;

        // 1. Verify target is not a fellow group member
        if (isMember(target)) return false;

        // 2. Verify synergy allies
        if (CombatSynergyManager.areSynergyAllies(member, target)) {
            return false;
        }

        // 3. Verify hostility independently via CombatSynergyManager
        if (CombatSynergyManager.isHostileToSynergy(member, target)) {
            // Hostility wins over the default ally rule and the friend_num check below. It does
            // not win over the synergy-ally check above, so a current synergy ally is never a
            // valid target.
            return true;
        }

        // Fallback to default minecraft ally rules
        if (member.m_7307_(target)) return false;
        
        // 4. Shared friend_num allies
        double mFriend = member.getPersistentData().m_128459_("friend_num");
        double tFriend = target.getPersistentData().m_128459_("friend_num");
        // A friend_num of 0.0 never counts as shared, so two entities that both lack one are not
        // held back here.
        if (mFriend != 0.0 && mFriend == tFriend) {
            return false;
        }
        
        return true;
    }

    /**
     * Ticks this synergy group.
     * @param level server level
     * @param members list of valid members currently within synergy radius
     * @param sharedTarget the target we are synergizing against
     */
    public abstract void tick(ServerLevel level, List<LivingEntity> members, LivingEntity sharedTarget);

    /**
     * Adjusts standard movement (like a surround/circle destination) for synergy interactions.
     */
    public Vec3 adjustPositioning(LivingEntity member, List<LivingEntity> allies, LivingEntity sharedTarget, Vec3 desiredPos) {
        return desiredPos;
    }

    /**
     * Checks if a member should peel off/intercept an attack directed at an ally.
     */
    public boolean shouldPeelForAlly(LivingEntity member, LivingEntity ally, LivingEntity attacker) {
        return false;
    }
}
