package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagJujutsuSorcererProcedure;
import net.mcreator.jujutsucraft.procedures.TodoAoiEntityDiesProcedure;
import net.mcreator.jujutsucraft.procedures.TodoAoiEntityIsHurtProcedure;
import net.mcreator.jujutsucraft.procedures.TodoAoiRightClickedOnEntityProcedure;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralTodo;
import net.velvaro.init.JNCEntities;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

/**
 * Neural body based on Todo, using {@link TodoAoiEntityIsHurtProcedure} /
 * {@link TodoAoiEntityDiesProcedure} for its hurt and death effects.
 */
public class NeuralTodoAoiEntity extends BaseNeuralEntity {

    /**
     * The packet is not read; the instance is built from the NEURAL_TODO type held in JNCEntities,
     * so packet-made entities get the same constructor setup as the normal constructor.
     */
    public NeuralTodoAoiEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(JNCEntities.NEURAL_TODO.get(), world);
    }

    public NeuralTodoAoiEntity(EntityType<? extends NeuralTodoAoiEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 100;
        this.m_21530_();
        this.m_274367_(0.6F);
        // Equipment is set in the constructor rather than at spawn, so every constructed instance
        // starts with these same four items.
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.PENDANT_TODO_AOI.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.MUSCULAR_BODY_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_TODO_AOI_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /**
     * The hurt procedure runs before super decides the damage, so it fires even when super returns
     * false and the hit does not land.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        TodoAoiEntityIsHurtProcedure.execute(m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
        return super.m_6469_(source, amount);
    }

    /**
     * The order is the reverse of the hurt handler: super handles the death first, then the
     * procedure runs with the entity's position at that moment.
     */
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        TodoAoiEntityDiesProcedure.execute(m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
    }

    /**
     * The sound is looked up by id in the Forge registry on each call, and the damage source is
     * ignored.
     */
    public SoundEvent m_7975_(DamageSource source) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // Setting the flag here stops m_6075_ from repeating the grants and tag procedure later;
        // super's result is passed through unchanged.
        this.getPersistentData().m_128379_("JNC_TodoInitialized", true);
        this.setupEntityStats();
        SetTagJujutsuSorcererProcedure.execute(world, this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
        this.m_6210_();
        return retval;
    }

    public InteractionResult m_6071_(Player sourceentity, InteractionHand hand) {
        InteractionResult retval = super.m_6071_(sourceentity, hand);
        // The procedure receives only the player, not this entity or the hand, and super's result
        // is returned whatever the procedure does.
        TodoAoiRightClickedOnEntityProcedure.execute(sourceentity);
        return retval;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // one-time setup for entities that did not go through m_6518_
        if (!m_9236_().m_5776_() && !this.getPersistentData().m_128471_("JNC_TodoInitialized")) {
            this.getPersistentData().m_128379_("JNC_TodoInitialized", true);
            this.setupEntityStats();
            SetTagJujutsuSorcererProcedure.execute(m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
        }
        // This call sits outside the flag check, so it runs on every pass, not only the first.
        this.m_6210_();
    }

    @Override
    protected void setupEntityStats() {
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantOverheadAttack(this);
        PermissionsAPI.grantSimpleDomain(this);
        PermissionsAPI.grantBlackFlash(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Each m_22268_ call sets one base attribute value on top of the Mob.m_21552_ defaults;
        // NeuralTojiEntity uses the same attributes with different numbers, such as 300.0 in place
        // of 250.0.
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22279_, 0.3)
            .m_22268_(Attributes.f_22276_, 250.0)
            .m_22268_(Attributes.f_22284_, 10.0)
            .m_22268_(Attributes.f_22281_, 3.0)
            .m_22268_(Attributes.f_22277_, 16.0)
            .m_22268_(Attributes.f_22278_, 1.5)
            .m_22268_(Attributes.f_22282_, 4.0);
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // Keeps the base core behaviours and adds one new AINeuralTodo instance to them.
        return super.getCoreTasks().behaviours(new Behavior[]{new AINeuralTodo<>()});
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1.0F);
    }

    @Override
    public String getBrainKey() {
        return "neural_todo";
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_todo";
    }

    @Override
    public String getAILogFolder() {
        return "todo";
    }

    @Override
    public boolean handlesOwnDyingState() {
        // Returns false, unlike NeuralTojiEntity; here death effects come from m_6667_ running the
        // procedure after super.
        return false;
    }

    @Override
    protected String getDefaultTexture() {
        return "todo_aoi";
    }

}
