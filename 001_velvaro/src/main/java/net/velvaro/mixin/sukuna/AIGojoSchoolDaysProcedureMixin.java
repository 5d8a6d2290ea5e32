/*
 * Adds two hooks to AIGojoSchoolDaysProcedure.execute, and both act only for a Mob passing m_6084_
 * that is a GojoSatoruEntity or GojoSatoruSchoolDaysEntity. The HEAD hook gives such a Gojo a
 * Neural Sukuna target before the procedure's own logic runs. The TAIL hook runs after it and
 * handles a NeuralSukunaFushiguroEntity target by turning that target back onto Gojo, swapping his
 * outfit and starting skill 215. State carries between calls only through Gojo's persistent data
 * keys and his m_5448_ target.
 */
package net.velvaro.mixin.sukuna;

import java.util.Comparator;
import java.util.List;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.GojoSatoruSchoolDaysEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIGojoSchoolDaysProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvaro.entity.mob.NeuralSukunaEntity;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AIGojoSchoolDaysProcedure.class, remap = false)
public class AIGojoSchoolDaysProcedureMixin {

    /**
     * Inject at the very beginning to force Gojo to target NeuralSukuna entities.
     */
    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onGojoTickHead(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        // This guard is shared with the TAIL hook: a non-Mob, a mob failing m_6084_, or a mob of
        // any other class leaves execute untouched.
        if (!(entity instanceof Mob gojoMob) || !gojoMob.m_6084_()
                || (!(entity instanceof GojoSatoruEntity) && !(entity instanceof GojoSatoruSchoolDaysEntity)))
            return;

        // Only a missing target or one failing m_6084_ is replaced, and a target that passes is
        // kept whatever its class.
        if (gojoMob.m_5448_() == null || !gojoMob.m_5448_().m_6084_()) {
            // The search box is built by m_165882_ around the procedure's (x, y, z) with 256 per
            // axis, and candidates must pass m_6084_.
            List<NeuralSukunaFushiguroEntity> fushiguroEntities = world.m_6443_(NeuralSukunaFushiguroEntity.class,
                    AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), LivingEntity::m_6084_);

            if (!fushiguroEntities.isEmpty()) {
                fushiguroEntities.stream()
                        .min(Comparator.comparingDouble(e -> e.m_20275_(x, y, z)))
                        .ifPresent(gojoMob::m_6710_);
            } else {
                // NeuralSukunaEntity is searched only when no Fushiguro is found, so Fushiguro
                // wins when both exist; with neither, the target is left as it was.
                List<NeuralSukunaEntity> sukunaEntities = world.m_6443_(NeuralSukunaEntity.class,
                        AABB.m_165882_(new Vec3(x, y, z), 256, 256, 256), LivingEntity::m_6084_);

                if (!sukunaEntities.isEmpty()) {
                    sukunaEntities.stream()
                            .min(Comparator.comparingDouble(e -> e.m_20275_(x, y, z)))
                            .ifPresent(gojoMob::m_6710_);
                }
            }
        }
    }

    /**
     * Inject at the very end to handle Gojo fighting a NeuralSukunaFushiguro.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void jnc$onGojoTickTail(LevelAccessor world, double x, double y, double z, Entity entity,
            CallbackInfo ci) {
        if (!(entity instanceof Mob gojoMob) || !gojoMob.m_6084_()
                || (!(entity instanceof GojoSatoruEntity) && !(entity instanceof GojoSatoruSchoolDaysEntity)))
            return;

        LivingEntity target = gojoMob.m_5448_();
        // This runs after the original procedure, so a target it set on this call is the one
        // examined.
        if (!(target instanceof NeuralSukunaFushiguroEntity neuralSukuna) || !neuralSukuna.m_6084_())
            return;
        double distance = gojoMob.m_20270_(neuralSukuna);

        // When cnt_target is above 150 (151 qualifies, 150 does not), the Fushiguro is retargeted
        // onto Gojo unless it already targets him.
        if (gojoMob.getPersistentData().m_128459_("cnt_target") > 150 &&
                neuralSukuna.m_5448_() != gojoMob) {
            neuralSukuna.m_6710_(gojoMob);
        }

        // The flag is read once here, so when the block below clears it, the outfit swap waits for
        // a later call.
        boolean noUseInfinity = gojoMob.getPersistentData().m_128471_("GojoNoUseInfinity");

        // Uniform Transformation Swap
        if (!noUseInfinity) {
            net.minecraft.world.item.ItemStack currentChestItem = gojoMob
                    .m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST);
            // The swap fires only while the chest holds the decisive battle chestplate; after the
            // swap it no longer matches, so it does not repeat every tick.
            if (currentChestItem
                    .m_41720_() == net.mcreator.jujutsucraft.init.JujutsucraftModItems.CLOTHES_DECISIVE_BATTLE_CHESTPLATE
                            .get()) {
                gojoMob.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD,
                        net.minecraft.world.item.ItemStack.f_41583_);
                gojoMob.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST, new net.minecraft.world.item.ItemStack(
                        net.mcreator.jujutsucraft.init.JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_CHESTPLATE.get()));
                gojoMob.m_8061_(net.minecraft.world.entity.EquipmentSlot.LEGS, new net.minecraft.world.item.ItemStack(
                        net.mcreator.jujutsucraft.init.JujutsucraftModItems.CLOTHES_FUSHIGURO_TOJI_LEGGINGS.get()));
                gojoMob.m_8061_(net.minecraft.world.entity.EquipmentSlot.FEET, new net.minecraft.world.item.ItemStack(
                        net.mcreator.jujutsucraft.init.JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
            }
        }

        // Re-enable Infinity and start skill 215 once the target is far enough away
        if (noUseInfinity && distance > 32
                && gojoMob.getPersistentData().m_128459_("cnt_x") > 10
                && gojoMob.getPersistentData().m_128459_("skill") == 0) {
            // Reached only when all four conditions hold, for example distance 40, cnt_x 11 and
            // skill 0; a distance of exactly 32 or cnt_x of exactly 10 fails.
            gojoMob.getPersistentData().m_128379_("GojoNoUseInfinity", false);
            gojoMob.getPersistentData().m_128347_("cnt_x", 0);
            // skill is written after ResetCounterProcedure runs, so 215 is the value left in
            // place, and the zeroed cnt_x blocks this branch until it passes 10 again.
            net.mcreator.jujutsucraft.procedures.ResetCounterProcedure.execute(gojoMob);
            gojoMob.getPersistentData().m_128347_("skill", 215);

            // Effects are added only when m_5776_ is false: CURSED_TECHNIQUE for Integer.MAX_VALUE
            // ticks and COOLDOWN_TIME for 500, both at amplifier 0.
            if (!world.m_5776_()) {
                gojoMob.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                        Integer.MAX_VALUE, 0, false, false));
                gojoMob.m_7292_(
                        new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 500, 0, false, false));
            }
        }
    }
}
