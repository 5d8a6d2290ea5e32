/*
 * Handles the death of the two neural Sukuna mobs on the server. It first decides from the killer
 * whether only Sukuna dies. If so, it spawns the matching vessel mob at the death point with his
 * gear, facing and motion. Otherwise, when a game rule read from the level data is on, it drops
 * Sukuna fingers, plus one extra weapon for the Fushiguro form in perfect mode. Nothing happens
 * for a null entity, for a world that is not a ServerLevel, or for any other entity type.
 */
package net.velvaro.mechanic;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelAccessor;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

public class SukunaDeathHandler {
   /**
    * sourceentity may be null; then the killer checks are skipped and the drop branch decides the
    * outcome.
    */
   public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, @Nullable Entity sourceentity) {
      if (entity != null) {
         if (world instanceof ServerLevel _level) {
            boolean dieOnlySukuna = false;
            if (sourceentity instanceof LivingEntity _entity) {
               ItemStack weapon = _entity.m_21205_();
               // The killer's m_21205_ item must be the executioner's sword, and it counts only
               // when the killer's 'skill' value is not above zero or its 'attack' flag is set; a
               // killer with skill 5 and no attack flag does not qualify this way.
               if (weapon.m_41720_() == JujutsucraftModItems.EXECUTIONERS_SWORD.get() && (
                  !(sourceentity.getPersistentData().m_128459_("skill") > 0.0) || sourceentity.getPersistentData().m_128471_("attack")
               )) {
                  dieOnlySukuna = true;
               }
               double sourceSkill = sourceentity.getPersistentData().m_128459_("skill");
               // A second, independent path: any skill in the half-open range 2800 to 2850
               // qualifies regardless of the held item, so 2825 sets the flag but 2850 does not.
               if (sourceSkill >= 2800.0 && sourceSkill < 2850.0) {
                  dieOnlySukuna = true;
               }
            }
            if (dieOnlySukuna) {
               // Only Sukuna dies: the vessel is spawned in his place and takes over his equipment
               EntityType<?> vesselType = null;
               if (entity instanceof NeuralSukunaEntity) {
                  vesselType = (EntityType<?>)JujutsucraftModEntities.ITADORI_YUJI_SHIBUYA.get();
               } else if (entity instanceof NeuralSukunaFushiguroEntity) {
                  vesselType = (EntityType<?>)JujutsucraftModEntities.FUSHIGURO_MEGUMI_SHIBUYA.get();
               }
               if (vesselType != null) {
                  // The spawn call may return null, which skips all setup and adds nothing to the
                  // level.
                  Entity vessel = ((EntityType)vesselType).m_262451_(_level, null, null, BlockPos.m_274561_(x, y, z), MobSpawnType.MOB_SUMMONED, false, false);
                  if (vessel != null) {
                     vessel.m_146922_(world.m_213780_().m_188501_() * 360.0F);
                     if (vessel instanceof LivingEntity _entity) {
                        // The stun lasts 60 ticks at amplifier 1, with both trailing flags false.
                        _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.STUN.get(), 60, 1, false, false));
                        if (entity instanceof LivingEntity sukunaLiving) {
                           // Head, legs, feet and both hands are taken over from the dying entity;
                           // only the chest slot is filtered.
                           _entity.m_8061_(EquipmentSlot.HEAD, sukunaLiving.m_6844_(EquipmentSlot.HEAD).m_41777_());
                           ItemStack chest = sukunaLiving.m_6844_(EquipmentSlot.CHEST).m_41777_();
                           // The Sukuna body chestplate is left out, so in that case the vessel
                           // keeps whatever its own chest slot already holds.
                           if (chest.m_41720_() != JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get()) {
                              _entity.m_8061_(EquipmentSlot.CHEST, chest);
                           }
                           _entity.m_8061_(EquipmentSlot.LEGS, sukunaLiving.m_6844_(EquipmentSlot.LEGS).m_41777_());
                           _entity.m_8061_(EquipmentSlot.FEET, sukunaLiving.m_6844_(EquipmentSlot.FEET).m_41777_());
                           _entity.m_21008_(InteractionHand.MAIN_HAND, sukunaLiving.m_21205_().m_41777_());
                           _entity.m_21008_(InteractionHand.OFF_HAND, sukunaLiving.m_21206_().m_41777_());
                        }
                     }
                     // Motion and rotation come from the dying entity so the vessel carries on
                     // from where it fell; the rotation set here replaces the random one chosen
                     // above.
                     vessel.m_20256_(entity.m_20184_());
                     vessel.m_146922_(entity.m_146908_());
                     vessel.m_146926_(entity.m_146909_());
                     vessel.m_5618_(entity.m_146908_());
                     vessel.m_5616_(entity.m_146908_());
                     // The vessel is added to the level only after all setup, so it enters the
                     // world already stunned and equipped.
                     _level.m_7967_(vessel);
                  }
               }
            } else if (world.m_6106_().m_5470_().m_46207_(GameRules.f_46135_)) {
               if (entity instanceof NeuralSukunaEntity) {
                  ItemStack fingers = new ItemStack((ItemLike)JujutsucraftModItems.SUKUNA_FINGER.get());
                  // The plain form drops a stack of 16 fingers, the Fushiguro form 20.
                  fingers.m_41764_(16);
                  ItemEntity drop = new ItemEntity(_level, x, y, z, fingers);
                  drop.m_32010_(10);
                  _level.m_7967_(drop);
               } else if (entity instanceof NeuralSukunaFushiguroEntity sukunaFushiguro) {
                  ItemStack fingers = new ItemStack((ItemLike)JujutsucraftModItems.SUKUNA_FINGER.get());
                  fingers.m_41764_(20);
                  ItemEntity dropFingers = new ItemEntity(_level, x, y, z, fingers);
                  dropFingers.m_32010_(10);
                  _level.m_7967_(dropFingers);
                  // The extra weapon drops only when the Fushiguro entity's synced
                  // DATA_perfect_mode value is true.
                  if (sukunaFushiguro.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode)) {
                     ItemStack kamutoke = new ItemStack((ItemLike)JujutsucraftModItems.SUPREME_MARTIAL_SOLUTION.get());
                     kamutoke.m_41764_(1);
                     ItemEntity dropWeapon = new ItemEntity(_level, x, y, z, kamutoke);
                     dropWeapon.m_32010_(10);
                     _level.m_7967_(dropWeapon);
                  }
               }
            }
         }
      }
   }
}
