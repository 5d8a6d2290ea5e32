/*
 * Defines a neural mob that equips three fixed items, passes death to TojiDeathHandler after
 * super, and picks a weapon through AINeuralToji before each move attack. It also adds an
 * AINeuralToji behaviour to the base core tasks. The persistent JNC_TojiInitialized flag gates
 * one-time work: m_6518_ sets it and runs SetTagProcedure, while m_6075_ runs setupEntityStats
 * plus SetTagProcedure only for instances whose data lacks the flag. attackingPredicate drives a
 * sword swing animation from the swinging and lastSwing fields over a seven-unit window of level
 * time.
 */
package net.velvaro.entity.mob;

import javax.annotation.Nullable;

import net.api.PermissionsAPI;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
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
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.brain.AINeuralToji;
import net.velvaro.init.JNCEntities;
import net.velvaro.mechanic.TojiDeathHandler;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@SuppressWarnings("null")
public class NeuralTojiEntity extends BaseNeuralEntity {

    public NeuralTojiEntity(PlayMessages.SpawnEntity packet, Level world) {
        // The packet is ignored; the NEURAL_TOJI type from JNCEntities is used, so both
        // constructors end in the same setup.
        this(JNCEntities.NEURAL_TOJI.get(), world);
    }

    public NeuralTojiEntity(EntityType<? extends NeuralTojiEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 50;
        this.m_21553_(false);
        this.m_274367_(0.6F);
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_CHESTPLATE.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_LEGGINGS.get()));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public void m_6667_(DamageSource source) {
        // Super runs first, then TojiDeathHandler gets the level and position; with no hurt
        // override, damage goes straight to super.
        super.m_6667_(source);
        TojiDeathHandler.execute(m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
    }

    public SoundEvent m_7975_(DamageSource source) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        SpawnGroupData retval = super.m_6518_(world, difficulty, reason, livingdata, tag);
        // Sets the flag and runs SetTagProcedure with the spawn world; super's result is returned
        // as is.
        this.getPersistentData().m_128379_("JNC_TojiInitialized", true);
        SetTagProcedure.execute(world, this);
        return retval;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // one-time setup for entities that did not go through m_6518_
        if (!m_9236_().m_5776_() && !this.getPersistentData().m_128471_("JNC_TojiInitialized")) {
            this.getPersistentData().m_128379_("JNC_TojiInitialized", true);
            this.setupEntityStats();
            SetTagProcedure.execute(m_9236_(), this);
        }
    }

    @Override
    protected void setupEntityStats() {
        // Grants four abilities through PermissionsAPI; in this class it is called only from the
        // unflagged branch of m_6075_.
        PermissionsAPI.grantCombatType(this);
        PermissionsAPI.grantJumpingAttack(this);
        PermissionsAPI.grantRunningAttack(this);
        PermissionsAPI.grantSoulPerception(this);
    }

    @Override
    public void onPrepareMoveAttack(int moveIndex, @Nullable LivingEntity target) {
        // Weapon choice is skipped when there is no target or m_6084_ is false; moveIndex is
        // passed on to AINeuralToji unchanged.
        if (target != null && target.m_6084_()) {
            AINeuralToji.equipOptimalWeaponForMove(this, target, moveIndex);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22279_, 0.3)
            .m_22268_(Attributes.f_22276_, 300.0)
            .m_22268_(Attributes.f_22284_, 20.0)
            .m_22268_(Attributes.f_22281_, 1.0)
            .m_22268_(Attributes.f_22277_, 16.0)
            .m_22268_(Attributes.f_22278_, 0.5)
            .m_22268_(Attributes.f_22282_, 0.5);
    }

    @Override
    public BrainActivityGroup<? extends BaseNeuralEntity> getCoreTasks() {
        // Keeps the base core behaviours and adds one new AINeuralToji instance to them.
        return super.getCoreTasks().behaviours(new Behavior[]{new AINeuralToji<>()});
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1.0F);
    }

    @Override
    public boolean handlesOwnDyingState() {
        return true;
    }

    @Override
    public String getAIBaseLogPrefix() {
        return "neural_toji";
    }

    @Override
    public String getAILogFolder() {
        return "toji";
    }

    @Override
    protected String getDefaultTexture() {
        return "fushiguro_toji";
    }

    @Override
    protected PlayState attackingPredicate(AnimationState<GeoAnimatable> event) {
        // A positive m_21324_ value for this frame starts a swing, and lastSwing stores the
        // level's m_46467_ time at that point; the !swinging test keeps a long attack from
        // restarting the timer.
        if (this.m_21324_(event.getPartialTick()) > 0.0F && !this.swinging) {
            this.swinging = true;
            this.lastSwing = m_9236_().m_46467_();
        }

        // Ends the swing once seven time units have passed: with lastSwing at 100, swinging clears
        // when m_46467_ reaches 107.
        if (this.swinging && this.lastSwing + 7L <= m_9236_().m_46467_()) {
            this.swinging = false;
        }

        // The sword animation starts only while swinging and after the controller has stopped; in
        // any other state the current animation continues, so a running one is not cut off.
        if (!this.swinging || event.getController().getAnimationState() != AnimationController.State.STOPPED) {
            return PlayState.CONTINUE;
        } else {
            // Resetting first lets sword_to_right play again even if it was the last animation
            // that ran.
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("sword_to_right"));
        }
    }
}
