/*
 * Builds an Rika-type neural mob whose one-time setup (a 2.5 SIZE base, combat and RCT grants,
 * cursed-spirit tags) can run on two paths: m_6518_ runs it directly, and m_6075_ runs it later
 * only if the JNC_RikaInitialized flag is still unset. Both paths set that flag before
 * setupEntityStats and then call SetTagCursedSpritProcedure, so the shared setup runs at most once
 * per entity. The entity's dimensions come from the base size scaled by SizeByNBTProcedure, and
 * its brain adds AINeuralRika to the base core tasks.
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.procedures.SetTagCursedSpritProcedure;
import net.mcreator.jujutsucraft.procedures.SizeByNBTProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralRika;
import net.velvaro.init.JNCEntities;
import net.mcreator.jujutsucraft.procedures.DieRikaProcedure;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

public class NeuralRika2Entity extends BaseNeuralEntity {

    /**
     * The spawn packet's contents are not read; this always builds the registered NEURAL_RIKA type
     * for the given level.
     */
    public NeuralRika2Entity(PlayMessages.SpawnEntity packet, Level world) {
        this(JNCEntities.NEURAL_RIKA.get(), world);
    }

    public NeuralRika2Entity(EntityType<? extends NeuralRika2Entity> type, Level world) {
        super(type, world);
        // f_21364_ is 0 here, where both Sukuna variants set 500.
        f_21364_ = 0;
        m_21530_();
        m_274367_(2.4f);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();

        // RIKA2 INIT
        if (!this.m_9236_().m_5776_() && !this.getPersistentData().m_128471_("JNC_RikaInitialized")) {
            // The flag is stored before setupEntityStats runs, so a failure inside the setup is
            // not retried on the next call.
            this.getPersistentData().m_128379_("JNC_RikaInitialized", true);
            this.setupEntityStats();
            SetTagCursedSpritProcedure.execute(this.m_9236_(), this);
        }

        // Runs on every call, outside the one-time branch.
        this.m_6210_();
    }

    @Override
    protected void setupEntityStats() {

        // RIKA2 SIZE
        if (this.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
            this.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(2.5);
        }

        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantOverheadAttack(this);
        PermissionsAPI.grantRCT(this, true); // Enables Reverse Cursed Technique (RCT)
        // Besides grantRCT, both RCT flags are also written straight into persistent data.
        this.getPersistentData().m_128379_("entity_can_use_rct", true);
        this.getPersistentData().m_128379_("entity_can_use_rct_output", true);

        this.getPersistentData().m_128379_("CursedSpirit", true);
        this.getPersistentData().m_128379_("Shikigami", true);
    }

    @Override
    protected String getDefaultTexture() {
        return "rika2";
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_rika";
    }

    @Override
    public String getAILogFolder() {
        return "rika";
    }

    @Override
    public String getBrainKey() {
        return "neural_rika";
    }

    /**
     * Returns true, where NeuralSukunaEntity returns false.
     */
    @Override
    public boolean handlesOwnDyingState() {
        return true;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        // Both sounds are looked up in the Forge registry by vanilla id on each call.
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The Rika death procedure runs only after the superclass death handling has returned.
        DieRikaProcedure.execute(this.m_9236_(), this);
    }

    @Override
    public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor world,
            net.minecraft.world.DifficultyInstance difficulty, MobSpawnType mobSpawnType,
            @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {

        SpawnGroupData spawnData = super.m_6518_(world, difficulty, mobSpawnType, livingdata, tag);

        // Setting the flag here, before setup, keeps the one-time branch in m_6075_ from running
        // the setup a second time.
        this.getPersistentData().m_128379_("JNC_RikaInitialized", true);
        this.setupEntityStats();

        SetTagCursedSpritProcedure.execute(world, this);

        this.m_6210_();

        // The superclass spawn data is returned unchanged.
        return spawnData;
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        return super.getCoreTasks().behaviours(
                new AINeuralRika<>());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Unlike the Sukuna variants, which use a fixed factor of 1, the scale factor is
        // recomputed from SizeByNBTProcedure on each call, and its double result is narrowed to
        // float.
        return super.m_6972_(pose).m_20388_((float) SizeByNBTProcedure.execute(this));
    }

    /**
     * Static, so attribute defaults can be built without an instance; it starts from
     * Mob.m_21552_() and overrides eight entries, the last being the mod's SIZE at 2.5.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 600)
                .m_22268_(Attributes.f_22284_, 20)
                .m_22268_(Attributes.f_22281_, 5)
                .m_22268_(Attributes.f_22277_, 32)
                .m_22268_(Attributes.f_22278_, 1)
                .m_22268_(Attributes.f_22282_, 1.5)
                .m_22268_(JujutsucraftModAttributes.SIZE.get(), 2.5);
    }
}
