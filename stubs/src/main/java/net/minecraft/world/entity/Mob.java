// Stand-in for Minecraft's net.minecraft.world.entity.Mob (1.20.1): target, straight-line navigation, look
// control; serverAiStep = navigation tick, customServerAiStep, look control tick.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected int f_21364_;
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Unlike the game, no goal or target selectors and no move, jump or body controls are
        // built, and registerGoals is not run.
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        // No Forge target change event is posted, unlike the game.
        this.target = target;
    }

    public void m_21561_(boolean aggressive) {
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public void m_6043_() {
    }

    public boolean m_8023_() {
        return false;
    }

    public int m_21529_() {
        return 10;
    }

    public int m_8132_() {
        return 40;
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData groupData, CompoundTag tag) {
        return groupData;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** doHurtTarget: hurts the target by the ATTACK_DAMAGE attribute as a mob attack. */
    public boolean m_7327_(Entity target) {
        // This falls back to 2 without the attribute, where the game throws, and it adds no
        // enchantment damage, knockback or fire.
        float damage = m_21204_().m_22171_(Attributes.f_22281_) ? (float) m_21133_(Attributes.f_22281_) : 2.0F;
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            m_21335_(target);
        }
        return hurt;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        noAi = tag.m_128471_("NoAI");
    }

    /** serverAiStep: navigation tick, customServerAiStep, look control tick. */
    @Override
    protected void m_6140_() {
        if (noAi) {
            return;
        }
        if (target != null && (!target.m_6084_() || target.m_213877_())) {
            target = null;
        }
        // No sensing, goal selectors, move control or jump control tick here, unlike the game.
        f_21344_.m_7638_();
        m_8024_();
        f_21365_.m_8128_();
    }

    protected void m_8024_() {
    }
}
