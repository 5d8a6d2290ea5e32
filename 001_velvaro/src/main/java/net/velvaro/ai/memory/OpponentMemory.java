/*
 * Keeps what the AI remembers about one opponent, keyed by a UUID fixed at construction.
 * updateTargetDetails refreshes identity, technique, grade and sighting times from a live target.
 * For players, technique data comes from a capability; for other targets it comes from
 * CombatStateObserver. Encounter counters, damage totals and moving-average tendencies build up
 * through the record and update methods. toNbt and fromNbt write and read every field under
 * matching keys, so the two must change together.
 */
package net.velvaro.ai.memory;

import java.util.UUID;

import net.api.JJCLibraryAPI;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.velvaro.ai.state.CombatStateObserver;

public class OpponentMemory {
    /**
     * Identity key for the profile: final and set only by the constructor, so fromNbt must read it
     * before filling any other field.
     */
    private final UUID opponentUUID;
    /**
     * Placeholder kept until updateTargetDetails or fromNbt replaces it.
     */
    private String name = "Unknown";
    private boolean isPlayer = false;

    // Curse techniques
    private double primaryTechniqueId = 0.0;
    /**
     * Zero means no distinct second technique; updateTargetDetails sets it only when the second
     * flag is on, the second id is positive and it differs from the primary.
     */
    private double secondaryTechniqueId = 0.0;
    private String techniqueName = "None";

    // Curse grade
    private double gradeLevel = 1.0;
    private String gradeName = "Unranked";

    // Encounter / combat stats
    private int encountersCount = 0;
    /**
     * These counters only rise through the record methods, have no reset here and are persisted as
     * Wins and Losses.
     */
    private int winsAgainst = 0;
    private int lossesAgainst = 0;

    // Historical combat tendencies (EMA values)
    private float knownBlockRatio = 0.0f;
    /**
     * Each value starts at zero and moves ten percent of the way toward each new sample passed to
     * updateLiveTendencies.
     */
    private float knownAggressiveRatio = 0.0f;
    private float knownEvasiveRatio = 0.0f;
    private float knownAttackFrequency = 0.0f;
    private float knownSkillFrequency = 0.0f;

    // Damage metrics
    private float totalDamageDealt = 0.0f;
    /**
     * Running sums of health drops fed by recordDamage; negative deltas never reach them.
     */
    private float totalDamageTaken = 0.0f;

    // Game-time timestamps
    private long firstSeenTime = 0;
    /**
     * Zero marks an opponent never seen; OpponentMemoryManager prunes the non-player profile with
     * the smallest lastSeenTime first.
     */
    private long lastSeenTime = 0;

    public OpponentMemory(UUID opponentUUID) {
        this.opponentUUID = opponentUUID;
    }

    /**
     * Refreshes name, techniques, grade and seen times from the live target
     */
    public void updateTargetDetails(LivingEntity target) {
        // A null target leaves every field unchanged.
        if (target == null) return;

        this.name = target.m_7755_().getString();
        this.isPlayer = target instanceof Player;

        if (target instanceof Player player) {
            // If the capability is absent the callback never runs, so the technique fields keep
            // their earlier values while grade and times still update.
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
                this.primaryTechniqueId = vars.PlayerCurseTechnique;
                // Example: flag on, second id 5.0 and primary 5.0 give a secondary of 0.0, so the
                // same technique is not stored twice.
                this.secondaryTechniqueId = (vars.SecondTechnique && vars.PlayerCurseTechnique2 > 0.0 && vars.PlayerCurseTechnique2 != vars.PlayerCurseTechnique)
                        ? vars.PlayerCurseTechnique2 : 0.0;

                // Assign active name
                double activeTech = (vars.SecondTechnique && vars.PlayerCurseTechnique2 > 0.0) ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
                // Unlike secondaryTechniqueId, the active name prefers the second id whenever the
                // flag is on and the id is positive, even if it equals the primary; the int cast
                // truncates, so 3.9 looks up technique 3.
                this.techniqueName = JJCLibraryAPI.getTechniqueName((int)activeTech);
            });
        } else {
            // Non-player targets: technique comes from the combat state observer
            this.primaryTechniqueId = CombatStateObserver.getTargetTechniqueId(target);
            // Non-player targets never carry a secondary technique.
            this.secondaryTechniqueId = 0.0;
            this.techniqueName = CombatStateObserver.getTargetTechniqueName(target);
        }

        this.gradeLevel = JJCLibraryAPI.getGradeLevel(target);
        this.gradeName = JJCLibraryAPI.getGradeName(target);

        // firstSeenTime is written only while it is still zero, so later calls move lastSeenTime
        // alone; with a null level neither time changes.
        if (this.firstSeenTime == 0 && target.m_9236_() != null) {
            this.firstSeenTime = target.m_9236_().m_46467_();
        }
        if (target.m_9236_() != null) {
            this.lastSeenTime = target.m_9236_().m_46467_();
        }
    }

    public void incrementEncounters() {
        this.encountersCount++;
    }

    public void recordWinAgainst() {
        this.winsAgainst++;
    }

    public void recordLossAgainst() {
        this.lossesAgainst++;
    }

    /**
     * Both arguments are health lost; negative values such as healing are clamped to zero, so
     * recordDamage(-2, 5) adds 5 dealt and nothing taken.
     */
    public void recordDamage(float mobHpDelta, float targetHpDelta) {
        this.totalDamageDealt += Math.max(0, targetHpDelta);
        this.totalDamageTaken += Math.max(0, mobHpDelta);
    }

    /**
     * Exponential Moving Average to adjust historical behavior rates
     */
    public void updateLiveTendencies(float block, float aggro, float evade, float atkFreq, float skillFreq) {
        // With alpha 0.1, a ratio at 0 that gets a sample of 1 on each call goes 0.1, then 0.19,
        // then 0.271, approaching 1, while older history decays by a factor of 0.9 per call.
        float alpha = 0.1f;
        this.knownBlockRatio = (1.0f - alpha) * this.knownBlockRatio + alpha * block;
        this.knownAggressiveRatio = (1.0f - alpha) * this.knownAggressiveRatio + alpha * aggro;
        this.knownEvasiveRatio = (1.0f - alpha) * this.knownEvasiveRatio + alpha * evade;
        this.knownAttackFrequency = (1.0f - alpha) * this.knownAttackFrequency + alpha * atkFreq;
        this.knownSkillFrequency = (1.0f - alpha) * this.knownSkillFrequency + alpha * skillFreq;
    }

    /**
     * Serialize profile to NBT
     */
    public CompoundTag toNbt() {
        // Every key here must match the one read in fromNbt; a mismatched key loads back as the
        // tag's default value.
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("UUID", opponentUUID);
        tag.m_128359_("Name", name);
        tag.m_128379_("IsPlayer", isPlayer);
        tag.m_128347_("PrimaryTechId", primaryTechniqueId);
        tag.m_128347_("SecondaryTechId", secondaryTechniqueId);
        tag.m_128359_("TechName", techniqueName);
        tag.m_128347_("GradeLevel", gradeLevel);
        tag.m_128359_("GradeName", gradeName);
        tag.m_128405_("Encounters", encountersCount);
        tag.m_128405_("Wins", winsAgainst);
        tag.m_128405_("Losses", lossesAgainst);
        tag.m_128350_("BlockRatio", knownBlockRatio);
        tag.m_128350_("AggroRatio", knownAggressiveRatio);
        tag.m_128350_("EvadeRatio", knownEvasiveRatio);
        tag.m_128350_("AtkFreq", knownAttackFrequency);
        tag.m_128350_("SkillFreq", knownSkillFrequency);
        tag.m_128350_("DmgDealt", totalDamageDealt);
        tag.m_128350_("DmgTaken", totalDamageTaken);
        tag.m_128356_("FirstSeen", firstSeenTime);
        tag.m_128356_("LastSeen", lastSeenTime);
        return tag;
    }

    /**
     * Deserializes entry from NBT
     */
    public static OpponentMemory fromNbt(CompoundTag tag) {
        // A tag without a UUID yields null, and OpponentMemoryManager.load skips such entries.
        if (!tag.m_128403_("UUID")) return null;
        // Fields are assigned directly, not through updateTargetDetails, so a loaded profile keeps
        // its saved times until the opponent is seen again.
        OpponentMemory mem = new OpponentMemory(tag.m_128342_("UUID"));
        mem.name = tag.m_128461_("Name");
        mem.isPlayer = tag.m_128471_("IsPlayer");
        mem.primaryTechniqueId = tag.m_128459_("PrimaryTechId");
        mem.secondaryTechniqueId = tag.m_128459_("SecondaryTechId");
        mem.techniqueName = tag.m_128461_("TechName");
        mem.gradeLevel = tag.m_128459_("GradeLevel");
        mem.gradeName = tag.m_128461_("GradeName");
        mem.encountersCount = tag.m_128451_("Encounters");
        mem.winsAgainst = tag.m_128451_("Wins");
        mem.lossesAgainst = tag.m_128451_("Losses");
        mem.knownBlockRatio = tag.m_128457_("BlockRatio");
        mem.knownAggressiveRatio = tag.m_128457_("AggroRatio");
        mem.knownEvasiveRatio = tag.m_128457_("EvadeRatio");
        mem.knownAttackFrequency = tag.m_128457_("AtkFreq");
        mem.knownSkillFrequency = tag.m_128457_("SkillFreq");
        mem.totalDamageDealt = tag.m_128457_("DmgDealt");
        mem.totalDamageTaken = tag.m_128457_("DmgTaken");
        mem.firstSeenTime = tag.m_128454_("FirstSeen");
        mem.lastSeenTime = tag.m_128454_("LastSeen");
        return mem;
    }

    // --- GETTERS ---
    public UUID getOpponentUUID() { return opponentUUID; }
    /**
     * Plain reads; OpponentMemoryManager uses isPlayer and getLastSeenTime when it counts and
     * prunes mob profiles.
     */
    public String getName() { return name; }
    public boolean isPlayer() { return isPlayer; }
    public double getPrimaryTechniqueId() { return primaryTechniqueId; }
    public double getSecondaryTechniqueId() { return secondaryTechniqueId; }
    public String getTechniqueName() { return techniqueName; }
    public double getGradeLevel() { return gradeLevel; }
    public String getGradeName() { return gradeName; }
    public int getEncountersCount() { return encountersCount; }
    public int getWinsAgainst() { return winsAgainst; }
    public int getLossesAgainst() { return lossesAgainst; }
    public float getKnownBlockRatio() { return knownBlockRatio; }
    public float getKnownAggressiveRatio() { return knownAggressiveRatio; }
    public float getKnownEvasiveRatio() { return knownEvasiveRatio; }
    public float getKnownAttackFrequency() { return knownAttackFrequency; }
    public float getKnownSkillFrequency() { return knownSkillFrequency; }
    public float getTotalDamageDealt() { return totalDamageDealt; }
    public float getTotalDamageTaken() { return totalDamageTaken; }
    public long getFirstSeenTime() { return firstSeenTime; }
    public long getLastSeenTime() { return lastSeenTime; }
}
