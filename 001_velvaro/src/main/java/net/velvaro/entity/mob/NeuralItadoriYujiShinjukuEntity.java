/*
 * Defines a neural combat entity that spawns in fixed gear, is set up once with abilities from
 * PermissionsAPI, and runs the shared neural brain plus the AINeuralItadoriYujiShinjuku
 * behaviours. The one-time setup can start in two places. m_6518_ runs it and sets the persistent
 * flag "JNC_YujiInitialized". m_6075_ runs it later only if that flag is still unset, so an entity
 * that never went through m_6518_ is still set up once. The string getters give the superclass its
 * texture, log and brain names, and createAttributes supplies the base attribute values.
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagJujutsuSorcererProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralItadoriYujiShinjuku;
import net.velvaro.init.JNCEntities;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

/**
 * Neural Itadori Yuji: Shinjuku Showdown
 * 
 * Neural entity loosely based on Yuji during the Shinjuku Showdown arc.
 */
public class NeuralItadoriYujiShinjukuEntity extends BaseNeuralEntity {
    /**
     * Ignores the packet and delegates with the type registered as JNCEntities.NEURAL_YUJI, so
     * both constructors end in the same setup.
     */
    public NeuralItadoriYujiShinjukuEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(JNCEntities.NEURAL_YUJI.get(), world);
    }

    public NeuralItadoriYujiShinjukuEntity(EntityType<? extends NeuralItadoriYujiShinjukuEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 50;
        m_21530_();
        m_274367_(0.6f);
        // Both hands hold ITADORI_ARM, and chest, legs and feet get uniform pieces; the head slot
        // is left empty.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(JujutsucraftModItems.ITADORI_ARM.get()));
        this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(JujutsucraftModItems.ITADORI_ARM.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.UNIFORM_ITADORI_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.UNIFORM_ITADORI_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_NORMAL_BOOTS.get()));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // The flag is written before setup runs, so this block runs at most once per entity
        // however often m_6075_ is called. Because the flag is kept in persistent data, an entity
        // that is saved and reloaded does not repeat the grants. The block only runs when
        // m_9236_().m_5776_() is false.
        if (!m_9236_().m_5776_() && !getPersistentData().m_128471_("JNC_YujiInitialized")) {
            getPersistentData().m_128379_("JNC_YujiInitialized", true);
            setupEntityStats();
            SetTagJujutsuSorcererProcedure.execute(m_9236_(), m_20185_(), m_20186_(), m_20189_(), this);
        }
        // Sits outside the one-time block, so it runs on every call, both before and after setup.
        m_6210_();
    }

    @Override
    protected void setupEntityStats() {
        // Grants six abilities; passing false to grantRCT differs from the true that
        // NeuralOkkotsuYutaCullingGameEntity passes.
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantOverheadAttack(this);
        PermissionsAPI.grantSoulPerception(this);
        PermissionsAPI.grantSimpleDomain(this);
        PermissionsAPI.grantBlackFlash(this);
        PermissionsAPI.grantRCT(this, false);
    }

    @Override
    protected String getDefaultTexture() {
        return "itadori_yuji_shinjuku";
    }

    @Override
    public String getAIBaseLogPrefix() {
        // The log prefix and the brain key are both "neural_yuji", while getAILogFolder returns
        // the shorter "yuji".
        return "neural_yuji";
    }

    @Override
    public String getAILogFolder() {
        return "yuji";
    }

    @Override
    public String getBrainKey() {
        return "neural_yuji";
    }

    @Override
    public boolean handlesOwnDyingState() {
        // Returns false, whereas NeuralMahoragaEntity returns true here.
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        // The sound is looked up by name on each call; the ResourceLocation has no namespace, so
        // it resolves under minecraft.
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // Setting the flag here makes the check in m_6075_ skip its copy of the same setup. This
        // path passes the world argument to the procedure rather than m_9236_().
        getPersistentData().m_128379_("JNC_YujiInitialized", true);
        setupEntityStats();
        SetTagJujutsuSorcererProcedure.execute(world, m_20185_(), m_20186_(), m_20189_(), this);
        m_6210_();
        return retval;
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // Adds the Yuji behaviour on top of whatever core tasks the superclass group already
        // holds.
        return super.getCoreTasks().behaviours(new AINeuralItadoriYujiShinjuku<>());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions desiredSize = super.m_6972_(pose);
        // A factor of 1.0f leaves the superclass dimensions unchanged, whereas
        // NeuralMahoragaEntity takes its factor from SizeByNBTProcedure.
        return desiredSize.m_20388_(1.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the default Mob attribute set and overrides seven values. The other neural
        // entities set the same seven with different numbers, for example f_22276_ is 300 here
        // against 480 and 500.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3);
        builder = builder.m_22268_(Attributes.f_22276_, 300);
        builder = builder.m_22268_(Attributes.f_22284_, 30);
        builder = builder.m_22268_(Attributes.f_22281_, 9);
        builder = builder.m_22268_(Attributes.f_22277_, 32);
        builder = builder.m_22268_(Attributes.f_22278_, 1);
        builder = builder.m_22268_(Attributes.f_22282_, 0.5);
        return builder;
    }
}
