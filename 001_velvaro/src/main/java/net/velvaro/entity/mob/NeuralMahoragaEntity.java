/*
 * Defines a large neural combat entity that spawns with a sword and body armour, is set up once
 * with a SIZE attribute of 2.0 and a set of attack abilities, and runs the shared neural brain
 * plus the AINeuralMahoraga behaviours. Setup runs either in m_6518_ or on the first m_6075_ call
 * where m_9236_().m_5776_() is false and the persistent flag "JNC_MahoragaInitialized" is still
 * unset. Beyond that shared pattern, it passes move preparation to AINeuralMahoraga and hooks
 * death and player interaction into the Ten Shadows procedures. Its dimensions scale with the
 * value SizeByNBTProcedure returns.
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.DieTenShadowsTechniqueProcedure;
import net.mcreator.jujutsucraft.procedures.SetTagProcedure;
import net.mcreator.jujutsucraft.procedures.SizeByNBTProcedure;
import net.mcreator.jujutsucraft.procedures.TenShadowsTechniqueProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralMahoraga;
import net.velvaro.init.JNCEntities;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

/**
 * Neural Mahoraga: Divine General of the Twelve Shadows
 * 
 * Neural entity loosely based on Mahoraga, the twelve shadow general.
 */
public class NeuralMahoragaEntity extends BaseNeuralEntity {
    /**
     * Ignores the packet and delegates with the type registered as JNCEntities.NEURAL_MAHORAGA.
     */
    public NeuralMahoragaEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(JNCEntities.NEURAL_MAHORAGA.get(), world);
    }

    public NeuralMahoragaEntity(EntityType<? extends NeuralMahoragaEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 0;
        m_21530_();
        m_274367_(1.6f);
        // Fills four slots: main hand, head, chest and legs. The off hand and feet stay empty,
        // unlike the two humanoid entities, which fill the feet slot.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()));
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.MAHORAGA_BODY_HELMET.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.MAHORAGA_BODY_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.MAHORAGA_BODY_LEGGINGS.get()));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // The flag is written before setup, so the grants and SetTagProcedure run at most once per
        // entity, and not at all here if m_6518_ has already set the flag.
        if (!m_9236_().m_5776_() && !getPersistentData().m_128471_("JNC_MahoragaInitialized")) {
            getPersistentData().m_128379_("JNC_MahoragaInitialized", true);
            setupEntityStats();
            // Calls SetTagProcedure with no coordinates, where the other two entities call
            // SetTagJujutsuSorcererProcedure with a position.
            SetTagProcedure.execute(m_9236_(), this);
        }
        m_6210_();
    }

    @Override
    protected void setupEntityStats() {
        // Writes 2.0 only when the attribute map holds SIZE. createAttributes registers SIZE with
        // 2, so a size changed before setup is put back to 2.0 here.
        if (m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
            m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(2.0);
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantRunningAttack(this);
        PermissionsAPI.grantJumpingAttack(this);
        PermissionsAPI.grantOverheadAttack(this);
        PermissionsAPI.grantSpeedAttack(this);
        PermissionsAPI.grantSoulPerception(this);
    }

    @Override
    public void onPrepareMoveAttack(int moveIndex, @Nullable LivingEntity target) {
        // Does nothing when the target is null or m_6084_() is false. Otherwise it passes
        // moveIndex unchanged to AINeuralMahoraga, which picks the weapon for that move against
        // that target.
        if (target != null && target.m_6084_())
            AINeuralMahoraga.equipOptimalWeaponForMove(this, target, moveIndex);
    }

    @Override
    protected String getDefaultTexture() {
        return "mahoraga";
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_mahoraga";
    }

    @Override
    public String getAILogFolder() {
        return "mahoraga";
    }

    @Override
    public String getBrainKey() {
        return "neural_mahoraga";
    }

    @Override
    public boolean handlesOwnDyingState() {
        // Returns true, where the other two neural entities return false.
        return true;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Runs the superclass handling first, then DieTenShadowsTechniqueProcedure with this
        // entity's level.
        super.m_6667_(source);
        DieTenShadowsTechniqueProcedure.execute(m_9236_(), this);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // Setting the flag here makes m_6075_ skip its copy of the setup. This path passes the
        // world argument to SetTagProcedure instead of m_9236_().
        getPersistentData().m_128379_("JNC_MahoragaInitialized", true);
        setupEntityStats();
        SetTagProcedure.execute(world, this);
        m_6210_();
        return retval;
    }

    @Override
    public InteractionResult m_6071_(Player sourceentity, InteractionHand hand) {
        // Returns the superclass result unchanged. TenShadowsTechniqueProcedure runs after it on
        // every call with the interacting player, whatever that result was.
        InteractionResult retval = super.m_6071_(sourceentity, hand);
        TenShadowsTechniqueProcedure.execute(m_9236_(), m_20185_(), m_20186_(), m_20189_(), this, sourceentity);
        return retval;
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        return super.getCoreTasks().behaviours(new AINeuralMahoraga<>());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions desiredSize = super.m_6972_(pose);
        // The factor comes from SizeByNBTProcedure on every call and is narrowed to float, so the
        // size follows whatever that procedure reads instead of a fixed 1.0f.
        return desiredSize.m_20388_((float) SizeByNBTProcedure.execute(this));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Uses the same seven base attributes as the other neural entities, plus SIZE at 2, which
        // matches the 2.0 written in setupEntityStats. f_22276_ is 480, against 300 and 500
        // elsewhere.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.25);
        builder = builder.m_22268_(Attributes.f_22276_, 480);
        builder = builder.m_22268_(Attributes.f_22284_, 10);
        builder = builder.m_22268_(Attributes.f_22281_, 3);
        builder = builder.m_22268_(Attributes.f_22277_, 40);
        builder = builder.m_22268_(Attributes.f_22278_, 1);
        builder = builder.m_22268_(Attributes.f_22282_, 1);
        builder = builder.m_22268_(JujutsucraftModAttributes.SIZE.get(), 2);
        return builder;
    }
}
