/*
 * Extends the execute method of TechniqueRika1Procedure for the neural Yuta. Its type checks
 * against Yuta and Rika2 also match the neural classes. Every RegistryObject.get() call in execute
 * is wrapped as well: when the Entity argument of execute is a neural Yuta, any fetched Rika or
 * Rika2 entity type is swapped for the neural Rika type. All other callers and registry lookups
 * pass through unchanged.
 */
package net.velvaro.mixin.yuta;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.TechniqueRika1Procedure;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.RegistryObject;
import net.velvaro.entity.mob.NeuralOkkotsuYutaCullingGameEntity;
import net.velvaro.entity.mob.NeuralRika2Entity;
import net.velvaro.init.JNCEntities;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;

@Mixin(value = TechniqueRika1Procedure.class, remap = false)
public class TechniqueRika1ProcedureMixin {

    /**
     * Lets a neural Yuta take the same branches in execute as an original Yuta.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = OkkotsuYutaCullingGameEntity.class), require = 0)
    private static boolean jnc$isYutaCullingGame(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralOkkotsuYutaCullingGameEntity;
    }

    /**
     * Lets a neural Rika take the same branches in execute as an original Rika2.
     */
    @WrapOperation(method = "execute", constant = @Constant(classValue = Rika2Entity.class), require = 0)
    private static boolean jnc$isRika2(Object target, Operation<Boolean> original) {
        return original.call(target) || target instanceof NeuralRika2Entity;
    }

    // A neural Yuta summons the neural Rika in place of either original Rika entity type
    @WrapOperation(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/registries/RegistryObject;get()Ljava/lang/Object;"), require = 0)
    private static Object jnc$redirectRikaEntity(RegistryObject<?> instance, Operation<Object> original, @Local(argsOnly = true) Entity entity) {
        // The original get always runs first, so its value is kept whenever no swap applies.
        Object val = original.call(instance);
        // The fetched value is compared by reference against the registered RIKA_2 and RIKA types;
        // any other object, or an entity that is not a neural Yuta, falls through.
        if (entity instanceof NeuralOkkotsuYutaCullingGameEntity &&
            (val == JujutsucraftModEntities.RIKA_2.get() || val == JujutsucraftModEntities.RIKA.get())) {
            // Both original Rika types map to the single neural Rika type.
            return JNCEntities.NEURAL_RIKA.get();
        }
        // Any other registry value fetched in the same method is returned unchanged.
        return val;
    }

}
