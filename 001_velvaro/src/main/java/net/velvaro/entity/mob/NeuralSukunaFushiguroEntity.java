/*
 * Builds a Sukuna-in-Fushiguro-form neural mob that follows the same lifecycle as the plain Sukuna
 * mob. One-time setup runs from m_6518_, or from m_6075_ while JNC_SukunaFushiguroInitialized is
 * unset, followed by SetTagCursedSpritCurseUsersProcedure. It also adds two synced boolean flags,
 * perfect_mode and world_cut. m_8097_ registers them as false, m_7380_ writes them into entity
 * NBT, and m_7378_ restores them. Its setup grants one more permission than the plain Sukuna
 * setup. Damage, death and sizing work as in the plain Sukuna mob, and the brain adds
 * AINeuralSukunaFushiguro.
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagCursedSpritCurseUsersProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralSukunaFushiguro;
import net.velvaro.init.JNCEntities;
import net.velvaro.mechanic.SukunaDeathHandler;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

public class NeuralSukunaFushiguroEntity extends BaseNeuralEntity {

    /**
     * Both accessors are static and registered against this class with the boolean serializer, so
     * each instance gets one synced slot per flag; the only places in this class that set them are
     * the m_8097_ defaults and the m_7378_ load.
     */
    public static final EntityDataAccessor<Boolean> DATA_perfect_mode = SynchedEntityData
            .m_135353_(NeuralSukunaFushiguroEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Boolean> DATA_world_cut = SynchedEntityData
            .m_135353_(NeuralSukunaFushiguroEntity.class, EntityDataSerializers.f_135035_);

    public NeuralSukunaFushiguroEntity(PlayMessages.SpawnEntity packet, Level world) {
        // The packet's contents are ignored; the registered NEURAL_SUKUNA_FUSHIGURO type is always
        // used.
        this(JNCEntities.NEURAL_SUKUNA_FUSHIGURO.get(), world);
    }

    public NeuralSukunaFushiguroEntity(EntityType<? extends NeuralSukunaFushiguroEntity> type, Level world) {
        super(type, world);

        this.f_21364_ = 500;
        this.m_21530_();
        this.m_274367_(0.6f);

        // Set in the constructor, so every instance starts wearing this chest, leg and boot set,
        // and the head slot is not touched.
        this.m_8061_(EquipmentSlot.CHEST,
                new ItemStack(JujutsucraftModItems.CLOTHES_SUKUNA_FUSHIGURO_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_ZENIN_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.CLOTHES_ZENIN_BOOTS.get()));
    }

    @Override
    protected void m_8097_() {
        // super.m_8097_() runs first so the inherited synced entries are registered before the two
        // flags are added.
        super.m_8097_();
        // Both flags default to false; a later load only overrides them when their NBT keys are
        // present.
        this.f_19804_.m_135372_(DATA_perfect_mode, false);
        this.f_19804_.m_135372_(DATA_world_cut, false);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();

        // SUKUNA INIT
        if (!this.m_9236_().m_5776_() && !this.getPersistentData().m_128471_("JNC_SukunaFushiguroInitialized")) {
            this.getPersistentData().m_128379_("JNC_SukunaFushiguroInitialized", true);
            this.setupEntityStats();
            SetTagCursedSpritCurseUsersProcedure.execute(this.m_9236_(), this);
        }

        this.m_6210_();
    }

    @Override
    protected void setupEntityStats() {
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantRunningAttack(this); // RUNNING
        PermissionsAPI.grantJumpingAttack(this); // JUMPING
        PermissionsAPI.grantDomainAmplification(this);
        PermissionsAPI.grantSoulPerception(this); // PERCEPTION
        PermissionsAPI.grantSimpleDomain(this);
        // Granting grantHollowWickerBasket is the only difference from NeuralSukunaEntity's setup.
        PermissionsAPI.grantHollowWickerBasket(this);
        PermissionsAPI.grantBlackFlash(this); // BLACK_FLASH
        PermissionsAPI.grantRCT(this, true); // Enables Reverse Cursed Technique (RCT)
    }

    @Override
    protected String getDefaultTexture() {
        return "fushiguro_megumi_sukuna";
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_sukuna_fushiguro";
    }

    @Override
    public String getAILogFolder() {
        return "sukuna_fushiguro";
    }

    @Override
    public String getBrainKey() {
        return "neural_sukuna_fushiguro";
    }

    @Override
    public boolean handlesOwnDyingState() {
        // Returns true, matching Rika and differing from the plain Sukuna mob.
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
    public boolean m_6469_(DamageSource source, float amount) {

        // Immune to this damage type
        if (source.m_276093_(DamageTypes.f_268724_) && this.m_20186_() >= this.m_9236_().m_141937_())
            return false;

        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The position is read after the superclass death handling, then passed to the shared
        // Sukuna death handler together with the source's m_7639_().
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        net.minecraft.world.level.LevelAccessor world = this.m_9236_();

        // SUKUNA_DEATH_CALL
        SukunaDeathHandler.execute(world, x, y, z, this, source.m_7639_());
    }

    @Override
    public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor world,
            net.minecraft.world.DifficultyInstance difficulty, MobSpawnType mobSpawnType,
            @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {

        SpawnGroupData spawnData = super.m_6518_(world, difficulty, mobSpawnType, livingdata, tag);

        // Setting the flag before setup keeps m_6075_ from running the same setup again later.
        this.getPersistentData().m_128379_("JNC_SukunaFushiguroInitialized", true);
        this.setupEntityStats();

        SetTagCursedSpritCurseUsersProcedure.execute(world, this);

        this.m_6210_();

        return spawnData;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // The synced values are written after the superclass data, under key names that differ
        // from the field names by the missing underscore after "Data".
        compound.m_128379_("Dataperfect_mode", this.f_19804_.m_135370_(DATA_perfect_mode));
        compound.m_128379_("Dataworld_cut", this.f_19804_.m_135370_(DATA_world_cut));
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Each key is checked before it is read, so saved data without these keys keeps the false
        // defaults from m_8097_.
        if (compound.m_128441_("Dataperfect_mode"))
            this.f_19804_.m_135381_(DATA_perfect_mode, compound.m_128471_("Dataperfect_mode"));
        if (compound.m_128441_("Dataworld_cut"))
            this.f_19804_.m_135381_(DATA_world_cut, compound.m_128471_("Dataworld_cut"));
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        return super.getCoreTasks().behaviours(
                new AINeuralSukunaFushiguro<>());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A factor of 1 returns the superclass dimensions unchanged.
        return super.m_6972_(pose).m_20388_((float) 1);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Same as the plain Sukuna defaults except for the f_22276_ entry, which is 850 here
        // instead of 800.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 850)
                .m_22268_(Attributes.f_22284_, 30)
                .m_22268_(Attributes.f_22281_, 3)
                .m_22268_(Attributes.f_22277_, 32)
                .m_22268_(Attributes.f_22278_, 0.5)
                .m_22268_(Attributes.f_22282_, 0.5);
    }
}
