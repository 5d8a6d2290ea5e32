/*
 * Handles the Toji mechanic's death on the server side. When a game rule read from the level data
 * is on, a neural Toji drops one of three weapons picked at random, and any other entity drops the
 * playful cloud. Regardless of that rule, a neural Toji's death also summons a grade-37 cursed
 * spirit at the spot. It then applies an effect to the nearest such spirit found around the point.
 */
package net.velvaro.mechanic;

import java.util.Comparator;
import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade37Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.mob.NeuralTojiEntity;

public class TojiDeathHandler {
   public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
      if (entity == null) {
         return;
      }
      if (world.m_6106_().m_5470_().m_46207_(GameRules.f_46135_)) {
         if (entity instanceof NeuralTojiEntity) {
            // Math.random() is in [0, 1), so the ceiling of three times it is 1, 2 or 3; for
            // example, 0.5 gives 1.5 and then 2, the spear. A result of exactly 0 falls into the
            // last branch and drops the cloud.
            double rnd = Math.ceil(Math.random() * 3.0);
            if (rnd == 1.0) {
               if (world instanceof ServerLevel _level) {
                  ItemEntity entityToSpawn = new ItemEntity(_level, x, y, z, new ItemStack((ItemLike)JujutsucraftModItems.SPLIT_SOUL_KATANA.get()));
                  entityToSpawn.m_32010_(10);
                  _level.m_7967_(entityToSpawn);
               }
            } else if (rnd == 2.0) {
               if (world instanceof ServerLevel _level) {
                  ItemEntity entityToSpawn = new ItemEntity(_level, x, y, z, new ItemStack((ItemLike)JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()));
                  entityToSpawn.m_32010_(10);
                  _level.m_7967_(entityToSpawn);
               }
            } else if (world instanceof ServerLevel _level) {
               ItemEntity entityToSpawn = new ItemEntity(_level, x, y, z, new ItemStack((ItemLike)JujutsucraftModItems.PLAYFUL_CLOUD.get()));
               entityToSpawn.m_32010_(10);
               _level.m_7967_(entityToSpawn);
            }
         } else if (world instanceof ServerLevel _level) {
            ItemEntity entityToSpawn = new ItemEntity(_level, x, y, z, new ItemStack((ItemLike)JujutsucraftModItems.PLAYFUL_CLOUD.get()));
            entityToSpawn.m_32010_(10);
            _level.m_7967_(entityToSpawn);
         }
      }
      if (entity instanceof NeuralTojiEntity) {
         if (world instanceof ServerLevel _level) {
            // The spawned spirit may be null; only its rotation is set here.
            Entity curse = ((EntityType)JujutsucraftModEntities.CURSED_SPIRIT_GRADE_37.get()).m_262496_(_level, BlockPos.m_274561_(x, y, z), MobSpawnType.MOB_SUMMONED);
            if (curse != null) {
               curse.m_146922_(world.m_213780_().m_188501_() * 360.0F);
            }
         }
         // The search runs even on a world that is not a ServerLevel, so the nearest spirit can be
         // the one just spawned or one that already stood within the box.
         List<CursedSpiritGrade37Entity> curses = world.m_6443_(
            CursedSpiritGrade37Entity.class, AABB.m_165882_(new Vec3(x, y, z), 4.0, 4.0, 4.0), e -> true
         );
         if (!curses.isEmpty()) {
            // min by m_20275_ against the death point picks a single spirit, so only one receives
            // the effect even when several are in range.
            CursedSpiritGrade37Entity nearestCurse = curses.stream().min(Comparator.comparingDouble(e -> e.m_20275_(x, y, z))).orElse(null);
            if (nearestCurse != null && !nearestCurse.m_9236_().m_5776_()) {
               // The effect lasts 5 ticks at amplifier 9 and is applied only where m_5776_ on the
               // spirit's level is false.
               nearestCurse.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 5, 9, false, false));
            }
         }
      }
   }
}
