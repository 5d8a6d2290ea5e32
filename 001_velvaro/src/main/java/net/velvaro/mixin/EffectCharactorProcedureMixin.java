/*
 * Runs at the start of EffectCharactorProcedure.execute, before the original body, and adds side
 * effects when the iterated entity is a neural mob. For a neural culling-game Yuta it copies the
 * source entity's skill, its effect and a doubled cooldown onto one randomly chosen armor piece.
 * For sources in the ranged-ammo tag it also records the type key and a health value. For a neural
 * Mahoraga whose helmet has reached 100 for that skill, it runs a kill command as the source
 * entity.
 */
package net.velvaro.mixin;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.EffectCharactorProcedure;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvaro.entity.mob.NeuralMahoragaEntity;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EffectCharactorProcedure.class, remap = false)
public class EffectCharactorProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void jnc$onEffectCharactor(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfo ci) {
        if (entityiterator instanceof NeuralOkkotsuYutaCullingGameEntity neuralYuta && entity != null) {
            double skill = entity.getPersistentData().m_128459_("skill");
            // Only skills above 100 are copied, never while the source has "attack" set, and skill
            // 705 is excluded outright.
            if (skill > 100 && !entity.getPersistentData().m_128471_("attack") && skill != 705) {
                // Math.random() * 4 floors to 0–3, which picks one of the four armor slots by
                // index.
                int num1 = (int) Math.floor(Math.random() * 4);
                ItemStack itemA = neuralYuta.m_6844_(EquipmentSlot.m_20744_(EquipmentSlot.Type.ARMOR, num1));
                // A piece is written only if its stored skill is unset (0) or already equal, so a
                // piece bound to another skill is left alone.
                if (!itemA.m_41619_() && (itemA.m_41784_().m_128459_("skill") == 0 || itemA.m_41784_().m_128459_("skill") == skill)) {
                    itemA.m_41784_().m_128347_("skill", skill);
                    itemA.m_41784_().m_128347_("effect", entity.getPersistentData().m_128459_("effect"));
                    double currentCd = itemA.m_41784_().m_128459_("COOLDOWN_TICKS");
                    double entityCd = entity.getPersistentData().m_128459_("COOLDOWN_TICKS");
                    // The new cooldown is double the larger of the item's and the entity's stored
                    // cooldowns, with a floor of 50. Stored 30 and 10 give 60, while 0 and 20 give
                    // 40, which rises to 50.
                    double newCd = Math.round(Math.max(Math.max(currentCd, entityCd) * 2, 50));
                    itemA.m_41784_().m_128347_("COOLDOWN_TICKS", newCd);

                    // Name and health are stored only for sources whose type is in the
                    // forge:ranged_ammo tag. The name is skipped if the registry key lookup
                    // returns null.
                    if (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge:ranged_ammo")))) {
                        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
                        if (key != null) {
                            itemA.m_41784_().m_128359_("SHIKIGAMI_NAME", key.toString());
                        }
                        if (entity instanceof LivingEntity le) {
                            itemA.m_41784_().m_128347_("SHIKIGAMI_HP", le.m_21233_());
                        }
                    }
                }
            }
        }

        if (entityiterator instanceof NeuralMahoragaEntity neuralMahoraga && entity != null) {
            ItemStack helmet = neuralMahoraga.m_6844_(EquipmentSlot.HEAD);
            // Only the wheel or body Mahoraga helmet carries the adaptation values read below, so
            // any other head item makes this branch do nothing.
            if (helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get() || helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get()) {
                if (entity.m_6095_().m_204039_(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge:ranged_ammo")))) {
                    double skill = entity.getPersistentData().m_128459_("skill");
                    // The key is "skill" plus the rounded skill, so skill 12.6 reads "skill13". At
                    // 100 or more, and only when a server is present, the command runs.
                    if (helmet.m_41784_().m_128459_("skill" + Math.round(skill)) >= 100.0D && !entity.m_9236_().m_5776_() && entity.m_20194_() != null) {
                        // The command source is built around the entity at permission level 4, so
                        // "kill @s" targets that entity itself.
                        entity.m_20194_().m_129892_().m_230957_(new CommandSourceStack(
                                CommandSource.f_80164_, entity.m_20182_(), entity.m_20155_(),
                                entity.m_9236_() instanceof ServerLevel ? (ServerLevel) entity.m_9236_() : null,
                                4, entity.m_7755_().getString(), entity.m_5446_(),
                                entity.m_9236_().m_7654_(), entity), "kill @s");
                    }
                }
            }
        }
    }
}
