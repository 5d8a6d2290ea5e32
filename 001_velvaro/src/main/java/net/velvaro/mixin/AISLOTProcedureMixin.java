/*
 * Runs a check before the slot entity's AI procedure and cancels the original whenever the slot is
 * gone, has no owner, or its owner's three slots are not all live slot entities. In each failing
 * case after the first, the slot is also discarded via m_146870_, but only where m_5776_ on its
 * level is false.
 */
package net.velvaro.mixin;

import net.mcreator.jujutsucraft.entity.SlotEntity;
import net.mcreator.jujutsucraft.procedures.AISLOTProcedure;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.LogicOwnerExistProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AISLOTProcedure.class, remap = false)
public class AISLOTProcedureMixin {
   @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
   private static void jnc$safeExecuteSlot(LevelAccessor world, Entity entity, CallbackInfo ci) {
      // A null entity, or one failing m_213877_ or m_6084_, only cancels the original; nothing is
      // discarded.
      if (entity == null || entity.m_213877_() || !entity.m_6084_()) {
         ci.cancel();
         return;
      }
      if (!LogicOwnerExistProcedure.execute(world, entity)) {
         if (!entity.m_9236_().m_5776_()) {
            entity.m_146870_();
         }
         ci.cancel();
         return;
      }
      // The owner is resolved from the OWNER_UUID string in the slot's persistent data, and the
      // three slot ids are read from the owner's own data under SLOT1, SLOT2 and SLOT3.
      Entity ownerEntity = GetEntityFromUUIDProcedure.execute(world, entity.getPersistentData().m_128461_("OWNER_UUID"));
      if (ownerEntity != null && ownerEntity.m_6084_() && !ownerEntity.m_213877_()) {
         Entity slot1Entity = GetEntityFromUUIDProcedure.execute(world, ownerEntity.getPersistentData().m_128461_("SLOT1"));
         Entity slot2Entity = GetEntityFromUUIDProcedure.execute(world, ownerEntity.getPersistentData().m_128461_("SLOT2"));
         Entity slot3Entity = GetEntityFromUUIDProcedure.execute(world, ownerEntity.getPersistentData().m_128461_("SLOT3"));
         // Discard this entity unless all three owner slots are live slot entities
         if (slot1Entity instanceof SlotEntity && slot2Entity instanceof SlotEntity && slot3Entity instanceof SlotEntity) {
            // ci stays uncancelled, letting the original procedure run, only when all three are
            // slot entities passing both checks.
            if (slot1Entity.m_213877_() || slot2Entity.m_213877_() || slot3Entity.m_213877_() || !slot1Entity.m_6084_() || !slot2Entity.m_6084_() || !slot3Entity.m_6084_()) {
               if (!entity.m_9236_().m_5776_()) {
                  entity.m_146870_();
               }
               ci.cancel();
            }
         } else {
            if (!entity.m_9236_().m_5776_()) {
               entity.m_146870_();
            }
            ci.cancel();
         }
      } else {
         if (!entity.m_9236_().m_5776_()) {
            entity.m_146870_();
         }
         ci.cancel();
      }
   }
}
