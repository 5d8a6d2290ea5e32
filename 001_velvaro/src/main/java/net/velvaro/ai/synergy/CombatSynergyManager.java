/*
 * Runs per-server-tick combat coordination for entities that belong to registered
 * CombatSynergyGroup types. A static registry holds the groups, and tick() rebuilds a per-UUID
 * ActiveSynergyRecord map on every call: for each level it gathers living entities, clusters each
 * group's members by distance and mutual alliance, picks one shared target per cluster, pushes
 * that target onto the members, then calls the group's own tick. The public query methods read
 * only the records left by the most recent tick, so their answers lag by up to one tick and are
 * empty before the first one. A second map keeps timed openings per target UUID, written by
 * recordSynergyOpening and read by hasSynergyOpening.
 */
package net.velvaro.ai.synergy;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class CombatSynergyManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Registry of registered synergy groups
    private static final List<CombatSynergyGroup> REGISTERED_GROUPS = new CopyOnWriteArrayList<>();

    // Active synergy membership and combat state recorded each tick
    private static final Map<UUID, ActiveSynergyRecord> ACTIVE_RECORDS = new ConcurrentHashMap<>();

    // Timed synergy opening map: Target UUID -> game tick opened
    private static final Map<UUID, Long> SYNERGY_OPENINGS = new ConcurrentHashMap<>();

    /**
     * Clears the registry before registering the three built-in groups, so calling it again also
     * drops any group added through registerGroup since the last call.
     */
    public static void init() {
        REGISTERED_GROUPS.clear();
        registerGroup(new TodoYujiBrotherhoodSynergy());
        registerGroup(new SukunaMahoragaAgitoSynergy());
        registerGroup(new YutaRikaSynergy());
        LOGGER.info("[JJC Neural Combat] Initialized CombatSynergyManager with {} registered synergy groups.", REGISTERED_GROUPS.size());
    }

    /**
     * Null groups and ids that match an existing one ignoring case are skipped, so the first group
     * registered under an id wins, for example "abc" blocks a later "ABC".
     */
    public static void registerGroup(CombatSynergyGroup group) {
        if (group == null) return;
        for (CombatSynergyGroup existing : REGISTERED_GROUPS) {
            if (existing.getId().equalsIgnoreCase(group.getId())) {
                return;
            }
        }
        REGISTERED_GROUPS.add(group);
    }

    /**
     * The wrapper is a read-only view of the live list, so groups registered later still appear
     * through a list returned earlier.
     */
    public static List<CombatSynergyGroup> getRegisteredGroups() {
        return Collections.unmodifiableList(REGISTERED_GROUPS);
    }

    /**
     * Main server-tick dispatcher. Clusters entities into active synergy groups.
     */
    public static void tick(net.minecraft.server.MinecraftServer server) {
        // Records are cleared once per server tick, before any level is processed, so records from
        // every level coexist until the next call.
        if (server == null) return;

        // Clear state buffers
        ACTIVE_RECORDS.clear();

        // One game time, read from m_129783_(), is used for every level, both to prune openings
        // and to stamp the new records.
        long gameTime = server.m_129783_().m_46467_();

        for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
            tickLevel(level, gameTime);
        }
    }

    /**
     * Relies on tick() having cleared the records; a member of two groups keeps the record of the
     * group processed last, because each put replaces the earlier one.
     */
    private static void tickLevel(net.minecraft.server.level.ServerLevel level, long gameTime) {
        // Clean up synergy openings older than 100 ticks (5 seconds)
        SYNERGY_OPENINGS.entrySet().removeIf(entry -> gameTime - entry.getValue() > 100L);

        // Gather all living entities in the current Level to act as potential synergy members
        List<net.minecraft.world.entity.LivingEntity> potentialMembers = new ArrayList<>();
        // Only entities passing m_6084_ and failing m_213877_ are candidates, the same filter used
        // on targets throughout this class.
        for (net.minecraft.world.entity.Entity entity : level.m_8583_()) {
            if (entity instanceof net.minecraft.world.entity.LivingEntity living && living.m_6084_() && !living.m_213877_()) {
                potentialMembers.add(living);
            }
        }

        // For each registered synergy group, find local groups of members and cluster them
        for (CombatSynergyGroup group : REGISTERED_GROUPS) {
            List<net.minecraft.world.entity.LivingEntity> groupMembers = new ArrayList<>();
            for (net.minecraft.world.entity.LivingEntity m : potentialMembers) {
                if (group.isMember(m)) {
                    groupMembers.add(m);
                }
            }

            // A cheap early exit: if the whole level has fewer members than the minimum, no
            // cluster could reach it.
            if (groupMembers.size() < group.getMinMembers()) {
                continue; // Not enough members to form this synergy
            }

            // Cluster groupMembers based on proximity
            List<net.minecraft.world.entity.LivingEntity> unassigned = new ArrayList<>(groupMembers);
            // Greedy clustering: the first unassigned member becomes the anchor, and others join
            // only if they are within the radius of the anchor itself, not of any other cluster
            // member, and pass areSynergisticAllies with it.
            while (!unassigned.isEmpty()) {
                net.minecraft.world.entity.LivingEntity anchor = unassigned.remove(0);
                List<net.minecraft.world.entity.LivingEntity> cluster = new ArrayList<>();
                cluster.add(anchor);

                // The distance from m_20280_ is compared against the squared radius; with radius 8
                // the limit is 64, so a value of 50 joins and 70 does not.
                double radiusSq = group.getSynergyRadius() * group.getSynergyRadius();
                for (int i = 0; i < unassigned.size(); i++) {
                    net.minecraft.world.entity.LivingEntity other = unassigned.get(i);
                    if (anchor.m_20280_(other) <= radiusSq && areSynergisticAllies(anchor, other)) {
                        cluster.add(other);
                        // Removing shifts the next element into slot i, so the decrement makes the
                        // loop re-read that slot instead of skipping it.
                        unassigned.remove(i);
                        i--;
                        // Members left over once the cap is hit stay unassigned and can anchor a
                        // later cluster of their own.
                        if (cluster.size() >= group.getMaxMembers()) {
                            break; // Cap reached!
                        }
                    }
                }

                // Members of a cluster below the minimum were already removed from unassigned, so
                // they get no record and cannot join a later cluster this tick.
                if (cluster.size() >= group.getMinMembers()) {
                    // We have a valid cluster forming our synergy! Find shared target.
                    net.minecraft.world.entity.LivingEntity sharedTarget = null;

                    // Try to find target from any member of the cluster that is actively engaged in combat
                    for (net.minecraft.world.entity.LivingEntity m : cluster) {
                        // First pass: a cluster member's m_21188_ entity is taken only while
                        // f_19797_ minus m_21213_ is at most 200 and canSynergize accepts it;
                        // cluster order decides which member's attacker wins.
                        net.minecraft.world.entity.LivingEntity hurtBy = m.m_21188_();
                        if (hurtBy != null && hurtBy.m_6084_() && !hurtBy.m_213877_() && (m.f_19797_ - m.m_21213_() <= 200) && group.canSynergize(m, hurtBy)) {
                            sharedTarget = hurtBy;
                            break;
                        }
                    }

                    // Second pass falls back to each member's current target through
                    // getEntityCombatTarget, again in cluster order.
                    if (sharedTarget == null) {
                        for (net.minecraft.world.entity.LivingEntity m : cluster) {
                            net.minecraft.world.entity.LivingEntity t = getEntityCombatTarget(m);
                            if (t != null && t.m_6084_() && !t.m_213877_() && group.canSynergize(m, t)) {
                                sharedTarget = t;
                                break;
                            }
                        }
                    }

                    // Assign active synergy record and sync target
                    for (net.minecraft.world.entity.LivingEntity m : cluster) {
                        // Each member gets its own copy of the cluster minus itself, so records
                        // never share one allies list.
                        List<net.minecraft.world.entity.LivingEntity> allies = new ArrayList<>(cluster);
                        allies.remove(m);
                        // A record is stored even when no shared target was found, so
                        // hasActiveSynergy is true for idle clusters while getSharedTarget returns
                        // null.
                        ACTIVE_RECORDS.put(m.m_20148_(), new ActiveSynergyRecord(group, allies, sharedTarget, gameTime));

                        // Synchronize targets: if there is a shared target, force all group members to target it
                        if (sharedTarget != null && sharedTarget.m_6084_() && !sharedTarget.m_213877_()) {
                            net.minecraft.world.entity.LivingEntity currentTgt = getEntityCombatTarget(m);
                            // Members already targeting the shared target are left untouched;
                            // others switch only if isValidCombatTarget accepts it.
                            if (currentTgt != sharedTarget) {
                                // Only force-switch target if the new shared target is valid
                                if (net.velvaro.entity.mob.BaseNeuralEntity.isValidCombatTarget(m, sharedTarget)) {
                                    // Force sync memory targets
                                    if (m instanceof net.minecraft.world.entity.Mob mob) {
                                        mob.m_6710_(sharedTarget);
                                    }
                                    if (m instanceof net.velvaro.entity.mob.BaseNeuralEntity baseNeural) {
                                        net.tslat.smartbrainlib.util.BrainUtils.setTargetOfEntity(baseNeural, sharedTarget);
                                    }
                                }
                            }
                        }
                    }

                    // Let the group instance execute its custom logic
                    if (sharedTarget != null) {
                        // Group-specific behaviour runs only for clusters that have a target.
                        group.tick(level, cluster, sharedTarget);
                    }
                }
            }
        }
    }

    /**
     * Checks if an attacker is hostile to the entity or any of its synergy allies,
     * allowing allies to retaliate against synergy outsiders.
     */
    public static boolean isHostileToSynergy(net.minecraft.world.entity.LivingEntity member, net.minecraft.world.entity.LivingEntity target) {
        // The direct checks below run before the ally check, so an entity that recently hurt the
        // member or sits in its f_26382_ memory is hostile even when it is a synergy ally.
        if (member == null || target == null || !target.m_6084_() || target.m_213877_() || target == member) return false;

        // 1. Target recently hurt the member
        if (member.m_21188_() == target && (member.f_19797_ - member.m_21213_() <= 200)) return true;

        // 1b. Target is held in the member's brain memory
        if (member instanceof net.velvaro.entity.mob.BaseNeuralEntity baseMember) {
            if (net.tslat.smartbrainlib.util.BrainUtils.hasMemory(baseMember, net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26382_) &&
                net.tslat.smartbrainlib.util.BrainUtils.getMemory(baseMember, net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26382_) == target) {
                return true;
            }
        }

        // 2. Member and target are synergy allies (prevent fratricide)
        if (areSynergyAllies(member, target)) return false;

        // 3. Target is fighting a synergy ally
        List<net.minecraft.world.entity.LivingEntity> allies = getSynergyAllies(member);
        // The allies come from the last tick's record, so this loop does nothing for an entity
        // without a record.
        for (net.minecraft.world.entity.LivingEntity ally : allies) {
            if (ally != null && ally.m_6084_() && !ally.m_213877_()) {
                if (ally.m_21188_() == target && (ally.f_19797_ - ally.m_21213_() <= 200)) return true;
                if (ally instanceof net.velvaro.entity.mob.BaseNeuralEntity baseAlly) {
                    if (net.tslat.smartbrainlib.util.BrainUtils.hasMemory(baseAlly, net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26382_) &&
                        net.tslat.smartbrainlib.util.BrainUtils.getMemory(baseAlly, net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26382_) == target) {
                        return true;
                    }
                }
                if (ally instanceof net.minecraft.world.entity.Mob allyMob) {
                    if (allyMob.m_5448_() == target) return true;
                }
                if (ally instanceof net.velvaro.entity.mob.BaseNeuralEntity baseAlly) {
                    if (net.tslat.smartbrainlib.util.BrainUtils.getTargetOfEntity(baseAlly) == target) return true;
                }
            }
        }

        // 4. Target is the shared target, or is targeting the member or a synergy ally
        net.minecraft.world.entity.LivingEntity sharedTarget = getSharedTarget(member);
        // Matching the recorded shared target is enough on its own, even if that target is not
        // engaged with anyone in the cluster.
        if (sharedTarget != null && sharedTarget == target && sharedTarget.m_6084_() && !sharedTarget.m_213877_()) return true;

        // Only Mob targets can be judged by whom they are targeting; other living entities fall
        // through to false.
        if (target instanceof net.minecraft.world.entity.Mob targetMob) {
            net.minecraft.world.entity.LivingEntity tgt = targetMob.m_5448_();
            if (tgt == member || allies.contains(tgt)) return true;
        }

        return false;
    }

    /**
     * Checks whether two entities count as combat allies for synergy clustering.
     */
    private static boolean areSynergisticAllies(net.minecraft.world.entity.LivingEntity a, net.minecraft.world.entity.LivingEntity b) {
        // Identity returns true here, unlike areSynergyAllies, which returns false for a == b.
        if (a == b) return true;

        // If either entity is targeting the other, they are not allies
        if (a instanceof net.minecraft.world.entity.Mob mobA && mobA.m_5448_() == b) return false;
        // Hostility checks come first, so an entity targeting or recently hurt by the other is
        // never clustered with it, even if a later rule would ally them.
        if (b instanceof net.minecraft.world.entity.Mob mobB && mobB.m_5448_() == a) return false;

        // Active combat check: if either entity is attacking the other, they are not allies
        if (a.m_21188_() == b && (a.f_19797_ - a.m_21213_() <= 200)) return false;
        if (b.m_21188_() == a && (b.f_19797_ - b.m_21213_() <= 200)) return false;

        // Direct vanilla / mod-ally rules
        if (a.m_7307_(b) || b.m_7307_(a)) return true;

        // OWNER_UUID (summoner) / friend_num rules
        double aFriend = a.getPersistentData().m_128459_("friend_num");
        // The friend_num rules: equal non-zero values mean allies, for example 3.0 and 3.0; two
        // different non-zero values, such as 3.0 and 5.0, mean not allies; if either is 0.0 the
        // owner rules decide.
        double bFriend = b.getPersistentData().m_128459_("friend_num");
        if (aFriend != 0.0 && aFriend == bFriend) {
            return true;
        }
        if (aFriend != 0.0 && bFriend != 0.0 && aFriend != bFriend) {
            return false;
        }

        // An owner string is used only when non-empty; one entity owning the other, or both
        // sharing an owner, makes them allies.
        String aOwner = a.getPersistentData().m_128461_("OWNER_UUID");
        String bOwner = b.getPersistentData().m_128461_("OWNER_UUID");
        if (!aOwner.isEmpty() && (aOwner.equals(b.m_20149_()) || aOwner.equals(bOwner))) {
            return true;
        }
        if (!bOwner.isEmpty() && (bOwner.equals(a.m_20149_()) || bOwner.equals(aOwner))) {
            return true;
        }

        // Players are not allies unless a rule above says so
        if (a instanceof net.minecraft.world.entity.player.Player || b instanceof net.minecraft.world.entity.player.Player) {
            // Any player left after the rules above is not an ally, so players join a cluster only
            // through the m_7307_, friend_num or owner rules.
            return false;
        }

        // Two members of the Sukuna/Mahoraga/Agito trio are not allies by default
        var aTrio = net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy.isSukuna(a) ||
                    net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy.isMahoraga(a) ||
                    net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy.isAgito(a);
        var bTrio = net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy.isSukuna(b) ||
                    net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy.isMahoraga(b) ||
                    net.velvaro.ai.synergy.SukunaMahoragaAgitoSynergy.isAgito(b);
        // Two trio members reach true only through an earlier rule, such as m_7307_, friend_num or
        // a shared owner.
        if (aTrio && bTrio) return false;

        // Any other non-player pair that passed the hostility checks counts as allied by default.
        return true;
    }

    /**
     * Priority order: the brain target of a BaseNeuralEntity, then a Mob's m_5448_ target, then
     * the m_21188_ entity within the 200 window; each must pass m_6084_ and fail m_213877_.
     */
    private static net.minecraft.world.entity.LivingEntity getEntityCombatTarget(net.minecraft.world.entity.LivingEntity entity) {
        if (entity instanceof net.velvaro.entity.mob.BaseNeuralEntity baseNeural) {
            net.minecraft.world.entity.LivingEntity target = net.tslat.smartbrainlib.util.BrainUtils.getTargetOfEntity(baseNeural);
            if (target != null && target.m_6084_() && !target.m_213877_()) {
                return target;
            }
        }
        if (entity instanceof net.minecraft.world.entity.Mob mob) {
            if (mob.m_5448_() != null && mob.m_5448_().m_6084_() && !mob.m_5448_().m_213877_()) {
                return mob.m_5448_();
            }
        }
        net.minecraft.world.entity.LivingEntity hurtBy = entity.m_21188_();
        if (hurtBy != null && hurtBy.m_6084_() && !hurtBy.m_213877_() && (entity.f_19797_ - entity.m_21213_() <= 200)) {
            return hurtBy;
        }
        return null;
    }

    /**
     * True whenever the entity got a record in the last tick, whether or not a shared target was
     * found.
     */
    public static boolean hasActiveSynergy(net.minecraft.world.entity.LivingEntity entity) {
        return entity != null && ACTIVE_RECORDS.containsKey(entity.m_20148_());
    }

    public static CombatSynergyGroup getActiveSynergyGroup(net.minecraft.world.entity.LivingEntity entity) {
        if (entity == null) return null;
        ActiveSynergyRecord rec = ACTIVE_RECORDS.get(entity.m_20148_());
        return rec != null ? rec.group : null;
    }

    public static List<net.minecraft.world.entity.LivingEntity> getSynergyAllies(net.minecraft.world.entity.LivingEntity entity) {
        if (entity == null) return Collections.emptyList();
        ActiveSynergyRecord rec = ACTIVE_RECORDS.get(entity.m_20148_());
        return rec != null ? rec.allies : Collections.emptyList();
    }

    public static net.minecraft.world.entity.LivingEntity getSharedTarget(net.minecraft.world.entity.LivingEntity entity) {
        if (entity == null) return null;
        ActiveSynergyRecord rec = ACTIVE_RECORDS.get(entity.m_20148_());
        return rec != null ? rec.sharedTarget : null;
    }

    /**
     * Checks the recorded allies first, then falls back to any registered group that has both as
     * members and for which areSynergisticAllies agrees, so it can return true without any record.
     */
    public static boolean areSynergyAllies(net.minecraft.world.entity.LivingEntity a, net.minecraft.world.entity.LivingEntity b) {
        if (a == null || b == null || a == b) return false;
        List<net.minecraft.world.entity.LivingEntity> allies = getSynergyAllies(a);
        if (allies.contains(b)) return true;

        for (CombatSynergyGroup group : REGISTERED_GROUPS) {
            if (group.isMember(a) && group.isMember(b)) {
                if (areSynergisticAllies(a, b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The group may change the position only when the caller's target is the recorded shared
     * target; otherwise the planned position passes through unchanged.
     */
    public static Vec3 adjustMovementForSynergy(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.LivingEntity target, Vec3 plannedPos) {
        if (entity == null || target == null) return plannedPos;
        ActiveSynergyRecord rec = ACTIVE_RECORDS.get(entity.m_20148_());
        if (rec == null || rec.group == null || rec.sharedTarget != target) {
            return plannedPos;
        }
        return rec.group.adjustPositioning(entity, rec.allies, target, plannedPos);
    }

    /**
     * A later call for the same target replaces the earlier time.
     */
    public static void recordSynergyOpening(net.minecraft.world.entity.LivingEntity target, long gameTime) {
        if (target != null) {
            SYNERGY_OPENINGS.put(target.m_20148_(), gameTime);
        }
    }

    /**
     * Uses the target's own level time, and an opening counts for 25 ticks even though entries are
     * pruned only after 100; a record at time 1000 still counts at 1025 but not at 1026.
     */
    public static boolean hasSynergyOpening(net.minecraft.world.entity.LivingEntity target) {
        if (target == null) return false;
        Long lastOpening = SYNERGY_OPENINGS.get(target.m_20148_());
        return lastOpening != null && (target.m_9236_().m_46467_() - lastOpening <= 25L);
    }

    public static boolean tryExecuteSynergyBoogieWoogie(net.minecraft.world.level.LevelAccessor world, double x, double y, double z, net.minecraft.world.entity.Entity entity) {
        if (!(entity instanceof net.minecraft.world.entity.LivingEntity living) || !living.m_6084_()) return false;
        ActiveSynergyRecord rec = ACTIVE_RECORDS.get(living.m_20148_());
        if (rec == null || !(rec.group instanceof TodoYujiBrotherhoodSynergy brotherhood)) return false;
        
        net.minecraft.world.entity.LivingEntity target = rec.sharedTarget;
        if (target == null || !target.m_6084_()) return false;

        // Find Yuji ally in group
        net.minecraft.world.entity.LivingEntity yuji = null;
        for (net.minecraft.world.entity.LivingEntity ally : rec.allies) {
            if (TodoYujiBrotherhoodSynergy.isYuji(ally)) {
                yuji = ally;
                break;
            }
        }

        if (yuji != null && yuji.m_6084_()) {
            return brotherhood.handleBoogieWoogie(world, living, yuji, target);
        }
        return false;
    }

    /**
     * Stamped with the game time of the tick that built it; allies excludes the entity the record
     * is keyed by.
     */
    public record ActiveSynergyRecord(CombatSynergyGroup group, List<net.minecraft.world.entity.LivingEntity> allies, net.minecraft.world.entity.LivingEntity sharedTarget, long gameTime) {}
}
