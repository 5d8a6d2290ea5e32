/*
 * Runs after SetTagJujutsuSorcererProcedure.execute finishes and re-dresses a Gojo-type entity
 * according to which Sukuna-type entities m_6443_ finds in cubic boxes of side 256, 64 and 48
 * built around the passed x, y, z. GojoSatoruEntity reacts only to NeuralSukunaFushiguroEntity,
 * while NeuralGojoSatoruEntity reacts to SukunaFushiguroEntity, SukunaPerfectEntity and
 * NeuralSukunaFushiguroEntity. A match in the 256 box but not the 64 box gives the decisive battle
 * outfit and the GojoNoUseInfinity flag. A match in the 64 box gives Toji clothes, and a
 * perfect-mode match in the 48 box also sets the ghost data, the texture and cnt_learn_domain.
 * Because the injection is at TAIL, these equipment writes replace whatever the procedure itself
 * put in the same slots.
 */
package net.velvaro.mixin;

import java.util.Comparator;
import java.util.List;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.SetTagJujutsuSorcererProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.mob.NeuralGojoSatoruEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetTagJujutsuSorcererProcedure.class, remap = false)
public class SetTagJujutsuSorcererProcedureMixin {

    /**
     * Dresses Gojo (original or neural) depending on which living Sukuna variants are nearby.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void jnc$onSetTagGojo(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        
        // An entity that is neither Gojo type falls through both branches untouched, and each
        // branch first requires m_6084_ on the Gojo itself.
        if (entity instanceof GojoSatoruEntity gojo) {
            if (gojo.m_6084_()) {
                // The boxes are centred on the x, y, z arguments, not on a position read from the
                // entity. With no NeuralSukunaFushiguroEntity passing m_6084_ in the 256 box, this
                // Gojo keeps what the procedure gave it.
                if (!world.m_6443_(NeuralSukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256),
                        LivingEntity::m_6084_).isEmpty()) {
                    // The entity is found in the 256 box yet absent from the 64 box, which is the
                    // far tier.
                    if (world.m_6443_(NeuralSukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 64, 64, 64),
                            LivingEntity::m_6084_).isEmpty()) {
                        gojo.getPersistentData().m_128379_("GojoNoUseInfinity", true);
                        gojo.m_8061_(EquipmentSlot.HEAD,
                                new ItemStack(JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_HELMET.get()));
                        gojo.m_8061_(EquipmentSlot.CHEST,
                                new ItemStack(JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_CHESTPLATE.get()));
                        gojo.m_8061_(EquipmentSlot.LEGS,
                                new ItemStack(JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_LEGGINGS.get()));
                        gojo.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
                    } else {
                        // The near tier writes ItemStack.f_41583_ to HEAD instead of a helmet, so
                        // any head item the procedure set is replaced.
                        gojo.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                        gojo.m_8061_(EquipmentSlot.CHEST,
                                new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_CHESTPLATE.get()));
                        gojo.m_8061_(EquipmentSlot.LEGS,
                                new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_LEGGINGS.get()));
                        gojo.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
                        // Unlike the earlier queries, this filter needs both m_6084_ and a true
                        // DATA_perfect_mode entry, so a non-perfect neural Sukuna within the 48
                        // box leaves Gojo in Toji clothes without the ghost state.
                        if (!world.m_6443_(NeuralSukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 48, 48, 48),
                                e -> e.m_6084_() && e.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode))
                                .isEmpty()) {
                            gojo.m_20088_().m_135381_(GojoSatoruEntity.DATA_ghost, true);
                            gojo.setTexture("gojo_satoru_ghost");
                            gojo.getPersistentData().m_128347_("cnt_learn_domain", 1);
                        }
                    }
                }
            }
        } else if (entity instanceof NeuralGojoSatoruEntity neuralGojo) {
            if (neuralGojo.m_6084_()) {
                // Each || stops at the first non-empty query, so at most three lookups run here.
                // Any one of the three Sukuna types in the 64 box selects the near tier in the
                // else branch below.
                boolean hasSukuna64 = !world.m_6443_(SukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 64, 64, 64), LivingEntity::m_6084_).isEmpty() ||
                                      !world.m_6443_(SukunaPerfectEntity.class, AABB.m_165882_(new Vec3(x, y, z), 64, 64, 64), LivingEntity::m_6084_).isEmpty() ||
                                      !world.m_6443_(NeuralSukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 64, 64, 64), LivingEntity::m_6084_).isEmpty();

                if (!hasSukuna64) {
                    boolean hasSukuna256 = !world.m_6443_(SukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), LivingEntity::m_6084_).isEmpty() ||
                                           !world.m_6443_(SukunaPerfectEntity.class, AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), LivingEntity::m_6084_).isEmpty() ||
                                           !world.m_6443_(NeuralSukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), LivingEntity::m_6084_).isEmpty();

                    // No Sukuna in the 64 box but one in the 256 box is the far tier. None in
                    // either box falls through to a random head item.
                    if (hasSukuna256) {
                        neuralGojo.getPersistentData().m_128379_("GojoNoUseInfinity", true);
                        neuralGojo.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_HELMET.get()));
                        neuralGojo.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_CHESTPLATE.get()));
                        neuralGojo.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_LEGGINGS.get()));
                        neuralGojo.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
                    } else {
                        // The two Math.random calls are independent draws. A first draw under 0.33
                        // picks the uniform helmet; otherwise a second draw under 0.5 picks the
                        // blindfold, so the blindfold and the sunglasses each get about 0.67 × 0.5
                        // = 0.335. Only HEAD is written here, and the other slots stay as the
                        // procedure left them.
                        if (Math.random() < 0.33) {
                            neuralGojo.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_HELMET.get()));
                        } else if (Math.random() < 0.5) {
                            neuralGojo.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.BLINDFOLD_BANDAGE_HELMET.get()));
                        } else {
                            neuralGojo.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.SUNGLASSES_HELMET.get()));
                        }
                    }
                } else {
                    neuralGojo.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                    neuralGojo.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_CHESTPLATE.get()));
                    neuralGojo.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_LEGGINGS.get()));
                    neuralGojo.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
                    
                    // A SukunaPerfectEntity counts as perfect merely by passing m_6084_ in the 48
                    // box, while a NeuralSukunaFushiguroEntity also needs DATA_perfect_mode to be
                    // true.
                    boolean sukunaIsPerfect48 = !world.m_6443_(SukunaPerfectEntity.class, AABB.m_165882_(new Vec3(x, y, z), 48, 48, 48), LivingEntity::m_6084_).isEmpty() ||
                                                !world.m_6443_(NeuralSukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 48, 48, 48), e -> e.m_6084_() && e.m_20088_().m_135370_(NeuralSukunaFushiguroEntity.DATA_perfect_mode)).isEmpty();

                    if (!sukunaIsPerfect48) {
                        // Only the closest original Sukuna decides whether he is in perfect mode
                        SukunaFushiguroEntity nearestSukuna = world.m_6443_(SukunaFushiguroEntity.class, AABB.m_165882_(new Vec3(x, y, z), 48, 48, 48), LivingEntity::m_6084_).stream().min(Comparator.comparingDouble(e -> e.m_20275_(x, y, z))).orElse(null);
                        // With no original Sukuna in the 48 box, orElse yields null and the flag
                        // stays false. A farther original Sukuna in perfect mode is ignored when a
                        // closer one is not in perfect mode.
                        if (nearestSukuna != null && nearestSukuna.m_20088_().m_135370_(SukunaFushiguroEntity.DATA_perfect_mode)) {
                            sukunaIsPerfect48 = true;
                        }
                    }

                    // The ghost data, the texture name and a cnt_learn_domain of 1 are set
                    // together, the same trio the original Gojo branch sets.
                    if (sukunaIsPerfect48) {
                        neuralGojo.m_20088_().m_135381_(NeuralGojoSatoruEntity.DATA_ghost, true);
                        neuralGojo.setTexture("gojo_satoru_ghost");
                        neuralGojo.getPersistentData().m_128347_("cnt_learn_domain", 1.0);
                    }
                }
            }
        }
    }
}
