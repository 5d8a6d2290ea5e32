/*
 * Gojuna neural mob built on BaseNeuralEntity. The constructor sets experience, persistence, step
 * height and starting clothing. Server-side setup grants PermissionsAPI abilities and writes
 * persistent-data flags. Setup is guarded by the JNC_GojunaInitialized marker. m_6518_ runs it at
 * spawn, and the first server tick runs it for any entity that arrives without the marker. Further
 * overrides supply the texture, log and brain keys, sounds, a damage filter, extra AI tasks and
 * base attributes.
 */
package net.velvaro.misc.entity.mob;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.misc.entity.brain.AINeuralGojuna;
import net.velvaro.misc.init.NeuralMiscEntities;

public class NeuralGojunaEntity extends BaseNeuralEntity {

    /**
     * Spawn-packet constructor: it ignores the packet and delegates using the registered type.
     */
    public NeuralGojunaEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(NeuralMiscEntities.NEURAL_GOJUNA.get(), world);
    }

    public NeuralGojunaEntity(EntityType<? extends NeuralGojunaEntity> type, Level world) {
        super(type, world);
        // Experience reward of 500; the entity is then marked persistent so it is not despawned,
        // and its step height is set to 0.6.
        this.f_21364_ = 500;
        this.m_21530_();
        this.m_274367_(0.6F);
        
        // Equipment is set in the constructor, so it runs on both sides. The items come from
        // jujutsucraft's registry.
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CLOTHES_SUKUNA_FUSHIGURO_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_ZENIN_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.CLOTHES_ZENIN_BOOTS.get()));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // Setup happens only on the server. The marker lives in persistent data, which is saved
        // with the entity, so a reloaded Gojuna does not repeat it.
        if (!this.m_9236_().m_5776_()) {
            if (!this.getPersistentData().m_128471_("JNC_GojunaInitialized")) {
                // The marker is written before setup, so a setup that fails partway is not retried
                // on later ticks.
                this.getPersistentData().m_128379_("JNC_GojunaInitialized", true);
                this.setupEntityStats();
                SetTagProcedure.execute(this.m_9236_(), this);
            }
        }
        // This call sits outside the one-time block and runs on every tick on both sides.
        this.m_6210_();
    }

    /**
     * Grants the combat abilities and writes the technique flags. m_6518_ calls it directly, and
     * the tick path calls it only while the marker is missing. Calling it again just rewrites the
     * same values.
     */
    protected void setupEntityStats() {
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantRunningAttack(this);
        PermissionsAPI.grantJumpingAttack(this);
        PermissionsAPI.grantOverheadAttack(this);
        PermissionsAPI.grantSpeedAttack(this);
        PermissionsAPI.grantDomainAmplification(this);
        PermissionsAPI.grantSoulPerception(this);
        PermissionsAPI.grantSimpleDomain(this);
        PermissionsAPI.grantFallingBlossom(this);
        PermissionsAPI.grantHollowWickerBasket(this);
        PermissionsAPI.grantBlackFlash(this);
        PermissionsAPI.grantRCT(this, true);
        
        this.getPersistentData().m_128379_("entity_can_use_rct", true);
        this.getPersistentData().m_128379_("entity_can_use_rct_output", true);
        this.getPersistentData().m_128379_("infinity", true);
        this.getPersistentData().m_128379_("JujutsuSorcerer", true);
        this.getPersistentData().m_128379_("CurseUser", true);
        // The technique selectors are stored as doubles, 2.0 and 1.0, not as ints.
        this.getPersistentData().m_128347_("MobCurseTechnique", 2.0D);
        this.getPersistentData().m_128347_("MobCurseTechnique2", 1.0D);
        this.getPersistentData().m_128379_("SecondTechnique", true);
    }

    @Override
    protected String getDefaultTexture() {
        return "gojuna";
    }

    /**
     * This log prefix and the brain key are both neural_gojuna, while the log folder is the
     * shorter gojuna.
     */
    @Override
    public String getAIBaseLogPrefix() {
        return "neural_gojuna";
    }

    @Override
    public String getAILogFolder() {
        return "gojuna";
    }

    @Override
    public String getBrainKey() {
        return "neural_gojuna";
    }

    @Override
    public boolean handlesOwnDyingState() {
        return false;
    }

    @Override
    public net.minecraft.world.entity.MobType m_6336_() {
        return net.minecraft.world.entity.MobType.f_21640_;
    }

    @Override
    public net.minecraft.sounds.SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    public net.minecraft.sounds.SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    /**
     * Returning false means no damage is taken.
     */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Only one damage type is refused, and only while the mob's Y is at or above the level's
        // minimum build height. Below that height, or for any other source, the base hurt logic
        // decides.
        if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_) && this.m_20186_() >= this.m_9236_().m_141937_()) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor world, net.minecraft.world.DifficultyInstance difficulty, net.minecraft.world.entity.MobSpawnType reason, @javax.annotation.Nullable net.minecraft.world.entity.SpawnGroupData livingdata, @javax.annotation.Nullable net.minecraft.nbt.CompoundTag tag) {
        net.minecraft.world.entity.SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // The marker is set here so that the first server tick skips setup for spawned Gojunas.
        this.getPersistentData().m_128379_("JNC_GojunaInitialized", true);
        this.setupEntityStats();
        // Here SetTagProcedure receives the spawn accessor instead of the entity's level.
        SetTagProcedure.execute(world, this);
        this.m_6210_();
        return retval;
    }

    @Override
    public net.tslat.smartbrainlib.api.core.BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // Appends AINeuralGojuna to the base core task group, so the base tasks stay and this
        // behaviour runs alongside them.
        return super.getCoreTasks().behaviours(new AINeuralGojuna<>());
    }

    @Override
    public net.minecraft.world.entity.EntityDimensions m_6972_(net.minecraft.world.entity.Pose pose) {
        // A scale of 1.0 leaves the base dimensions unchanged. Changing it resizes the hitbox for
        // every pose.
        return super.m_6972_(pose).m_20388_(1.0F);
    }

    /**
     * Base attribute values for the type, built and registered in NeuralMiscCommonEvents. Each new
     * Gojuna starts from these values.
     */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return net.minecraft.world.entity.Mob.m_21552_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.3D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 950.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_, 30.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 7.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22282_, 0.5D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_, 32.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_, 0.5D);
    }

}
