/*
 * Defines a neural mob built on BaseNeuralEntity that adds AINeuralGojo to the base core tasks. It
 * starts wearing the three UNIFORM_GOJO armour pieces and carries a synced boolean DATA_ghost,
 * which is saved to and loaded from NBT. One-time setup grants seven PermissionsAPI abilities and
 * runs SetTagJujutsuSorcererProcedure, either in m_6518_ or later in m_6075_. The persistent flag
 * "JNC_GojoInitialized" keeps the two paths from both running. One damage type is refused while
 * m_20186_() is at or above the level's m_141937_().
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagJujutsuSorcererProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.velvaro.entity.brain.AINeuralGojo;
import net.velvaro.init.JNCEntities;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

public class NeuralGojoSatoruEntity extends BaseNeuralEntity {

    /**
     * The accessor is registered against this class with a boolean serializer. m_8097_ gives it
     * the starting value false, and it is stored under the NBT key "Dataghost".
     */
    public static final EntityDataAccessor<Boolean> DATA_ghost = SynchedEntityData.m_135353_(NeuralGojoSatoruEntity.class,
            EntityDataSerializers.f_135035_);

    public NeuralGojoSatoruEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(JNCEntities.NEURAL_GOJO.get(), world);
    }

    public NeuralGojoSatoruEntity(EntityType<? extends NeuralGojoSatoruEntity> type, Level world) {
        super(type, world);
        // f_21364_ is 500 here, against 0 for the Agito entity.
        f_21364_ = 500;
        m_21530_();
        m_274367_(0.6f);
        // Armour is set in the constructor, so every instance starts with the uniform, including
        // ones built through the packet constructor.
        m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_CHESTPLATE.get()));
        m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_LEGGINGS.get()));
        m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // super.m_8097_() runs first so the base entries exist, then DATA_ghost is added with
        // false.
        this.f_19804_.m_135372_(DATA_ghost, false);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // Late server-side setup for entities that did not go through finalizeSpawn
        if (!m_9236_().m_5776_() && !getPersistentData().m_128471_("JNC_GojoInitialized")) {
            // This is the same run-once pattern as Agito: the flag is set before setup, and
            // m_6518_ sets the same flag. The tag procedure here takes the entity's coordinates as
            // well.
            getPersistentData().m_128379_("JNC_GojoInitialized", true);
            setupEntityStats();
            SetTagJujutsuSorcererProcedure.execute(m_9236_(), m_20185_(), m_20186_(), m_20189_(), this);
        }
        m_6210_();
    }

    @Override
    protected void setupEntityStats() {
        // Seven abilities are granted in a row. RCT uses false, and unlike Agito no RCT booleans
        // are written to persistent data and SIZE is not touched.
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantRunningAttack(this);
        PermissionsAPI.grantSoulPerception(this);
        PermissionsAPI.grantSimpleDomain(this);
        PermissionsAPI.grantFallingBlossom(this);
        PermissionsAPI.grantBlackFlash(this);
        PermissionsAPI.grantRCT(this, false);
    }

    @Override
    protected String getDefaultTexture() {
        return "gojo_satoru";
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_gojo";
    }

    @Override
    public String getAILogFolder() {
        return "gojo";
    }

    @Override
    public String getBrainKey() {
        return "neural_gojo";
    }

    @Override
    public boolean handlesOwnDyingState() {
        return false;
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
    public boolean m_6469_(DamageSource damagesource, float amount) {
        // Both conditions must hold for the hit to be refused. For example, if m_141937_() returns
        // -64, a source of type f_268724_ is refused at m_20186_() 10. At -70 it falls through to
        // super.
        if (damagesource.m_276093_(DamageTypes.f_268724_) && m_20186_() >= m_9236_().m_141937_()) {
           return false;
        }
        return super.m_6469_(damagesource, amount);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // Setting the flag here keeps the late setup in m_6075_ from running again after this
        // spawn path has done it.
        getPersistentData().m_128379_("JNC_GojoInitialized", true);
        setupEntityStats();
        SetTagJujutsuSorcererProcedure.execute(world, m_20185_(), m_20186_(), m_20189_(), this);
        m_6210_();
        return retval;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // The current synced value is written alongside the base data under "Dataghost".
        compound.m_128379_("Dataghost", this.f_19804_.m_135370_(DATA_ghost));
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The value is restored only when m_128441_ finds the key. Otherwise DATA_ghost keeps the
        // false set in m_8097_.
        if (compound.m_128441_("Dataghost"))
            this.f_19804_.m_135381_(DATA_ghost, compound.m_128471_("Dataghost"));
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // AINeuralGojo is added on top of the base core tasks rather than replacing them.
        return super.getCoreTasks().behaviours(new AINeuralGojo<>());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // 1.0f is passed to m_20388_, where Agito passes 1.1f.
        return super.m_6972_(pose).m_20388_(1.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Unlike Agito's builder, no SIZE attribute is added. The attack, armour and other vanilla
        // values are listed directly in this chain.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 850.0)
                .m_22268_(Attributes.f_22284_, 30.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 32)
                .m_22268_(Attributes.f_22278_, 0.5)
                .m_22268_(Attributes.f_22282_, 0.5);
    }
}
