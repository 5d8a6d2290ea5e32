// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (1.20.1): attributes, health, hurt, death,
// effects that tick down, equipment, the brain, and aiStep (serverAiStep, then movement).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected Brain<?> f_20939_;
    private float health;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    protected boolean f_20890_;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private DamageSource lastDamageSource;
    private boolean deathHandled;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    /**
     * No synched data is defined, and health is a plain field rather than synched entity data as
     * in the game.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health and death time are saved, while the game also saves hurt time, absorption,
        // attributes, effects and the brain.
        tag.m_128350_("Health", health);
        tag.m_128376_("DeathTime", (short) f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
        f_20919_ = tag.m_128448_("DeathTime");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21183_() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // ---- brain ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Brain.Provider<?> m_5490_() {
        return new Brain.Provider();
    }

    public Brain<?> m_6274_() {
        // The brain is made lazily from the provider on the first call, while the game builds it
        // in the constructor through makeBrain.
        if (f_20939_ == null) {
            f_20939_ = m_5490_().m_22073_();
        }
        return f_20939_;
    }

    // ---- attributes and health ----

    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        AttributeInstance inst = attributes.m_22146_(Attributes.f_22276_);
        // This falls back to 20 when there is no max health attribute, where the game throws.
        return inst == null ? 20.0F : (float) inst.m_22135_();
    }

    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) {
            // No Forge heal event is posted, unlike the game.
            m_21153_(m_21223_() + amount);
        }
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    // ---- hurt and death ----

    /** hurt: no damage while invulnerable/dead; resistance effect cuts 20 % per level; health goes down, the
     *  last attacker is recorded; at 0 health die runs. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_() || m_213877_()) {
            return false;
        }
        // Unlike the game, there is no hurt cooldown, armour, absorption, shield, knockback, sound
        // or Forge attack and hurt event.
        if (m_21023_(MobEffects.f_19606_) && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_)) {
            int level = m_21124_(MobEffects.f_19606_).m_19564_() + 1;
            amount = Math.max(0.0F, amount * (1.0F - 0.2F * level));
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) {
            lastHurtByMob = living;
            lastHurtByMobTimestamp = f_19797_;
            living.lastHurtMob = this;
        }
        lastDamageSource = source;
        f_20916_ = 10;
        f_20917_ = 10;
        m_21153_(m_21223_() - amount);
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** die: posts LivingDeathEvent first (cancelled = no death); marks dead; tickDeath removes it later. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) {
            return;
        }
        deathHandled = true;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // Unlike the game, no loot drops and the killer gets no kill credit.
        f_20890_ = true;
        m_20124_(Pose.DYING);
    }

    /** kill: a living entity dies of it (death handlers run) instead of just vanishing. */
    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_269264_(), Float.MAX_VALUE);
    }

    /** tickDeath: the stand-in removes the dead entity at once. */
    protected void m_6153_() {
        ++f_20919_;
        if (!m_9236_().m_5776_() && !m_213877_()) {
            m_142687_(Entity.RemovalReason.KILLED);
            m_21226_();
        }
    }

    protected void m_21226_() {
    }

    /** Stand-in: brings a dead entity back (full health, no effects, not dying) — used for player respawn. */
    protected void reviveStandIn() {
        f_20890_ = false;
        deathHandled = false;
        f_20919_ = 0;
        lastDamageSource = null;
        activeEffects.clear();
        m_20124_(Pose.STANDING);
        health = m_21233_();
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
    }

    public boolean m_6779_(LivingEntity target) {
        // Peaceful difficulty does not protect players here, unlike the game.
        return target.m_6084_() && !target.m_20147_();
    }

    public boolean m_6549_(EntityType<?> type) {
        return true;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /**
     * No sound is given, where the game gives the generic hurt sound, and the death sound below
     * does the same.
     */
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        // No Forge effect events are posted and no effect attribute modifiers are applied, unlike
        // the game.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            if (instance.m_19544_().m_8093_()) {
                instance.m_19544_().m_19461_(source, source, this, instance.m_19564_(), 1.0);
            }
            return true;
        }
        return old.m_19558_(instance);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** tickEffects: each effect applies its tick and counts down; removed at 0. */
    protected void m_21217_() {
        for (MobEffectInstance inst : new java.util.ArrayList<>(activeEffects.values())) {
            if (!inst.m_19552_(this)) {
                activeEffects.remove(inst.m_19544_(), inst);
            }
        }
    }

    // ---- equipment and items ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            // Every item gets a fixed 72000 ticks, while the game uses the stack's own use
            // duration.
            useItemRemaining = 72000;
        }
    }

    public void m_5810_() {
        // The item's release action is skipped, which the game runs first (a bow fires then).
        stopUsing();
    }

    private void stopUsing() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    public boolean m_21254_() {
        // This is always false, while the game reports true while a shield is raised.
        return false;
    }

    public float m_21324_(float partialTick) {
        return f_20911_ ? Math.min(1.0F, (f_20913_ + partialTick) / 6.0F) : 0.0F;
    }

    // ---- ticking ----

    /** tick: baseTick, then (while alive) aiStep. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_213877_() && !m_21224_()) {
            m_8107_();
        }
    }

    /** baseTick: counters, effects tick down, death handling when health is 0. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_20917_ > 0) f_20917_--;
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        }
        if (useItemRemaining > 0 && --useItemRemaining == 0) {
            useItem = ItemStack.f_41583_;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (!m_9236_().m_5776_()) {
            m_21217_();
        }
        if (m_21224_() && !m_213877_()) {
            if (!deathHandled && !f_20890_) {
                m_6667_(lastDamageSource != null ? lastDamageSource : m_269291_().m_269264_());
            }
            if (m_21224_() && !m_213877_()) {
                m_6153_();
            }
        }
    }

    /** aiStep: serverAiStep on the server, then the delta movement is applied. */
    public void m_8107_() {
        if (!m_9236_().m_5776_()) {
            m_6140_();
        }
        applyMovement();
    }

    protected void m_6140_() {
    }
}
