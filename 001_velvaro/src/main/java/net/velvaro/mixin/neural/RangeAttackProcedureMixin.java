/*
 * Hooks the ranged attack procedure to feed hit, guard and Black Flash outcomes back into neural
 * mobs as persistent-data flags, without changing any returned result. It widens the Yuji Shinjuku
 * type check to the neural variant and tags both sides when a guard succeeds. After each applied
 * effect it records the last victim and credits the hit to the attacker or its neural owner. When
 * execute fetches the Black Flash entity type, that stored victim UUID is used to flag and log
 * both sides of the Black Flash.
 */
package net.velvaro.mixin.neural;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.RegistryObject;
import net.velvaro.entity.mob.BaseNeuralEntity;
import net.velvaro.entity.mob.NeuralItadoriYujiShinjukuEntity;
import net.velvaro.logging.NeuralAILogger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = RangeAttackProcedure.class, remap = false)
public class RangeAttackProcedureMixin {

    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = ItadoriYujiShinjukuEntity.class),
        require = 0
    )
    private static boolean jnc$isYujiShinjuku(Object obj, Operation<Boolean> original) {
        // The original result is OR'd, so the base entity still matches and the neural Yuji
        // Shinjuku takes the same branch.
        return original.call(obj) || obj instanceof NeuralItadoriYujiShinjukuEntity;
    }

    @WrapOperation(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/mcreator/jujutsucraft/procedures/LogicGuardSuccessProcedure;execute(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)Z"),
        require = 0
    )
    private static boolean jnc$onGuardSuccessCheck(Entity defender, Entity attacker, Operation<Boolean> original) {
        // The guard outcome passes through unchanged. Only on a successful guard do the defender
        // get JNC_GuardClash and the attacker get JNC_TargetGuardedAttack, each only if it is a
        // neural mob passing m_6084_.
        boolean guarded = original.call(defender, attacker);
        if (guarded) {
            if (defender instanceof BaseNeuralEntity neuralDefender && neuralDefender.m_6084_()) {
                neuralDefender.getPersistentData().m_128379_("JNC_GuardClash", true);
            }
            if (attacker instanceof BaseNeuralEntity neuralAttacker && neuralAttacker.m_6084_()) {
                neuralAttacker.getPersistentData().m_128379_("JNC_TargetGuardedAttack", true);
            }
        }
        return guarded;
    }

    @WrapOperation(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/mcreator/jujutsucraft/procedures/EffectProcedure;execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)V"),
        require = 0
    )
    private static void jnc$onEffectProcedure(LevelAccessor world, double x, double y, double z, Entity attacker, Entity victim, Operation<Void> original) {
        // The effect is applied first, so the flags below are set only after the original call
        // returns normally.
        original.call(world, x, y, z, attacker, victim);
        
        if (attacker != null && victim != null) {
            // The UUID is stored on the attacker entity itself, not on its resolved owner. The
            // Black Flash hook later reads it back from execute's Entity argument, and each hit
            // overwrites it.
            attacker.getPersistentData().m_128362_("JNC_LastHitVictim", victim.m_20148_());
        }

        // A non-neural attacker is credited to its owner when OWNER_UUID, or JNC_OwnerUUID if that
        // is empty, names a neural mob. Otherwise it stays as is and gets no flags.
        Entity resolvedAttacker = attacker;
        if (attacker != null && !(attacker instanceof BaseNeuralEntity)) {
            String ownerUuid = attacker.getPersistentData().m_128461_("OWNER_UUID");
            if (ownerUuid.isEmpty() && attacker.getPersistentData().m_128441_("JNC_OwnerUUID")) {
                ownerUuid = attacker.getPersistentData().m_128461_("JNC_OwnerUUID");
            }
            if (!ownerUuid.isEmpty()) {
                Entity owner = GetEntityFromUUIDProcedure.execute(world, ownerUuid);
                if (owner instanceof BaseNeuralEntity) {
                    resolvedAttacker = owner;
                }
            }
        }

        // JNC_LandedAttack and JNC_TechHitConfirmed are set together on each credited hit.
        if (resolvedAttacker instanceof BaseNeuralEntity neuralAttacker && neuralAttacker.m_6084_()) {
            neuralAttacker.getPersistentData().m_128379_("JNC_LandedAttack", true);
            neuralAttacker.getPersistentData().m_128379_("JNC_TechHitConfirmed", true);
        }
        // The victim needs no owner resolution; only a neural victim is flagged.
        if (victim instanceof BaseNeuralEntity neuralVictim && neuralVictim.m_6084_()) {
            neuralVictim.getPersistentData().m_128379_("JNC_ReceivedDirectHit", true);
        }
    }

    @WrapOperation(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraftforge/registries/RegistryObject;get()Ljava/lang/Object;"),
        require = 0
    )
    private static Object jnc$onGetEntityBlackFlash(RegistryObject<?> regObj, Operation<Object> original, @Local(argsOnly = true) Entity entity) {
        // Every RegistryObject.get() in execute passes through here. val is always returned
        // unchanged, and only a call yielding the Black Flash entity type triggers the extra work.
        Object val = original.call(regObj);
        if (val == JujutsucraftModEntities.ENTITY_BLACK_FLASH.get() && entity != null) {
            Entity victim = null;
            // The victim comes from JNC_LastHitVictim stored by the effect hook. With no stored
            // UUID, no ServerLevel or a null lookup, victim stays null and only the attacker side
            // runs.
            if (entity.getPersistentData().m_128403_("JNC_LastHitVictim")) {
                UUID victimId = entity.getPersistentData().m_128342_("JNC_LastHitVictim");
                if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                    victim = serverLevel.m_8791_(victimId);
                }
            }

            // Owner resolution mirrors the effect hook but looks the owner up in the entity's own
            // level.
            Entity resolvedAttacker = entity;
            if (!(entity instanceof BaseNeuralEntity)) {
                String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
                if (ownerUuid.isEmpty() && entity.getPersistentData().m_128441_("JNC_OwnerUUID")) {
                    ownerUuid = entity.getPersistentData().m_128461_("JNC_OwnerUUID");
                }
                if (!ownerUuid.isEmpty()) {
                    Entity owner = GetEntityFromUUIDProcedure.execute(entity.m_9236_(), ownerUuid);
                    if (owner instanceof BaseNeuralEntity) {
                        resolvedAttacker = owner;
                    }
                }
            }

            if (resolvedAttacker instanceof BaseNeuralEntity neuralAttacker && neuralAttacker.m_6084_()) {
                neuralAttacker.getPersistentData().m_128379_("JNC_LandedBlackFlash", true);
                long gameTime = neuralAttacker.m_9236_().m_46467_();
                long lastLog = neuralAttacker.getPersistentData().m_128454_("JNC_LastLandedBlackFlashLog");
                // Attacker and victim each keep their own timestamp and 10-tick throttle, so their
                // logs don't suppress each other; the flags are set on every Black Flash
                // regardless.
                if (gameTime - lastLog >= 10) {
                    neuralAttacker.getPersistentData().m_128356_("JNC_LastLandedBlackFlashLog", gameTime);
                    NeuralAILogger.logReaction(neuralAttacker, "BLACK_FLASH", "Landed a Black Flash natively via JujutsuCraft!");
                }
            }
            if (victim instanceof BaseNeuralEntity neuralVictim && neuralVictim.m_6084_()) {
                neuralVictim.getPersistentData().m_128379_("JNC_ReceivedBlackFlash", true);
                long gameTime = neuralVictim.m_9236_().m_46467_();
                long lastLog = neuralVictim.getPersistentData().m_128454_("JNC_LastBlackFlashLog");
                if (gameTime - lastLog >= 10) {
                    neuralVictim.getPersistentData().m_128356_("JNC_LastBlackFlashLog", gameTime);
                    NeuralAILogger.logReaction(neuralVictim, "BLACK_FLASH_RECEIVED", "CRITICAL IMPACT: Struck by enemy Black Flash!");
                }
            }
        }
        return val;
    }
}
