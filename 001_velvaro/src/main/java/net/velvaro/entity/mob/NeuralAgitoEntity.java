/*
 * Defines a large neural mob built on BaseNeuralEntity: it adds the AINeuralAgito behaviour to the
 * base core brain tasks and uses MobType.f_21640_. One-time setup sets SIZE to 1.1, grants several
 * PermissionsAPI abilities and runs SetTagProcedure. That setup runs either in m_6518_ or later in
 * the first m_6075_ pass where the m_5776_ check is false, and the persistent flag
 * "JNC_AgitoInitialized" stops it running twice. Dying triggers DieTenShadowsTechniqueProcedure,
 * and each m_6071_ call with a player triggers TenShadowsTechniqueProcedure.
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.procedures.DieTenShadowsTechniqueProcedure;
import net.mcreator.jujutsucraft.procedures.SetTagProcedure;
import net.mcreator.jujutsucraft.procedures.TenShadowsTechniqueProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralAgito;
import net.velvaro.init.JNCEntities;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

public class NeuralAgitoEntity extends BaseNeuralEntity {

    /**
     * The packet is ignored. This constructor only passes the registered JNCEntities.NEURAL_AGITO
     * type to the main constructor, so both paths share one setup.
     */
    public NeuralAgitoEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(JNCEntities.NEURAL_AGITO.get(), world);
    }

    public NeuralAgitoEntity(EntityType<? extends NeuralAgitoEntity> type, Level world) {
        super(type, world);
        // f_21364_ is 0 here, where the Gojo entity uses 500. The two calls after it match the
        // Gojo constructor.
        f_21364_ = 0;
        m_21530_();
        m_274367_(0.6f);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // Late server-side setup for entities that did not go through finalizeSpawn
        if (!m_9236_().m_5776_() && !getPersistentData().m_128471_("JNC_AgitoInitialized")) {
            // The flag is set before setup, so this block runs at most once. Because m_6518_ sets
            // the same flag, entities that went through it skip this branch entirely.
            getPersistentData().m_128379_("JNC_AgitoInitialized", true);
            setupEntityStats();
            // m_9236_() is passed as the level here, while m_6518_ passes its own
            // ServerLevelAccessor to the same procedure.
            SetTagProcedure.execute(m_9236_(), this);
        }
        // m_6210_ runs on every call, outside the one-time branch, and m_6518_ also calls it after
        // setup.
        m_6210_();
    }

    @Override
    protected void setupEntityStats() {
        // SIZE is written only if the attribute map holds it. createAttributes registers it at
        // 1.1, so for this type the write re-applies the same 1.1 the builder gives.
        if (m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
            m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(1.1);
        }
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantJumpingAttack(this);
        // RCT is granted with true, where Gojo passes false. The two persistent-data booleans that
        // follow are set to true alongside the grant.
        PermissionsAPI.grantRCT(this, true);
        getPersistentData().m_128379_("entity_can_use_rct", true);
        getPersistentData().m_128379_("entity_can_use_rct_output", true);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immune to these two damage types
        if (source.m_276093_(DamageTypes.f_268671_) || source.m_276093_(DamageTypes.f_268722_)) {
            // Returning false here skips super.m_6469_ entirely, so none of the base damage
            // handling runs for these two types.
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected String getDefaultTexture() {
        return "mergedbeastagito";
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_agito";
    }

    @Override
    public String getAILogFolder() {
        return "agito";
    }

    @Override
    public String getBrainKey() {
        return "neural_agito";
    }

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
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    @Override
    public void m_6667_(DamageSource source) {
        // super runs first, then the procedure receives this entity's level and the entity itself.
        super.m_6667_(source);
        DieTenShadowsTechniqueProcedure.execute(m_9236_(), this);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        // The base result is kept and returned unchanged. The flag, stats, tag procedure and
        // m_6210_ run after it in the same order as the late path in m_6075_.
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        getPersistentData().m_128379_("JNC_AgitoInitialized", true);
        setupEntityStats();
        SetTagProcedure.execute(world, this);
        m_6210_();
        return retval;
    }

    @Override
    public InteractionResult m_6071_(Player sourceentity, InteractionHand hand) {
        // The base result is returned whatever the procedure does. The procedure runs on every
        // call with the entity's three coordinates and the interacting player.
        InteractionResult retval = super.m_6071_(sourceentity, hand);
        TenShadowsTechniqueProcedure.execute(m_9236_(), m_20185_(), m_20186_(), m_20189_(), this, sourceentity);
        return retval;
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // The base core task group is extended with AINeuralAgito, so the base behaviours stay and
        // this one is added to them.
        return super.getCoreTasks().behaviours(new AINeuralAgito<>());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The 1.1f passed to m_20388_ matches the SIZE value of 1.1 set in createAttributes and
        // setupEntityStats.
        return super.m_6972_(pose).m_20388_(1.1f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The builder starts from Mob.m_21552_() and adds seven vanilla attributes plus SIZE. The
        // SIZE entry is what lets the m_22171_ check in setupEntityStats succeed for this type.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 280.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16)
                .m_22268_(Attributes.f_22278_, 1.5)
                .m_22268_(Attributes.f_22282_, 1.5)
                .m_22268_(JujutsucraftModAttributes.SIZE.get(), 1.1);
    }
}
