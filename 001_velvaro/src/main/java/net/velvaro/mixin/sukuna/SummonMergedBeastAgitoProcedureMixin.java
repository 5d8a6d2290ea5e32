package net.velvaro.mixin.sukuna;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.SummonMergedBeastAgitoProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.RegistryObject;
import net.velvaro.entity.mob.NeuralSukunaFushiguroEntity;
import net.velvaro.init.JNCEntities;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * SummonMergedBeastAgitoProcedure: `if (entity instanceof SukunaFushiguroEntity)`.
 * Neural Sukuna needs the same summon behavior as real Sukuna Fushiguro.
 * Also: the procedure spawns JujutsucraftModEntities.MERGED_BEAST_AGITO.get() via the
 * RegistryObject. We WrapOperation on RegistryObject::get() so that Neural Sukuna's
 * summon produces JNCEntities.NEURAL_AGITO instead.
 */
@Mixin(value = SummonMergedBeastAgitoProcedure.class, remap = false)
public class SummonMergedBeastAgitoProcedureMixin {

    @WrapOperation(
        method = "execute",
        constant = @Constant(classValue = SukunaFushiguroEntity.class),
        require = 0
    )
    private static boolean jnc$isSukunaFushiguro(Object obj, Operation<Boolean> original) {
        // Widening lets Neural Sukuna Fushiguro into the same branch as the base class.
        return original.call(obj) || obj instanceof NeuralSukunaFushiguroEntity;
    }

    /**
     * Hijacks `JujutsucraftModEntities.MERGED_BEAST_AGITO.get()` at the call site
     * so a Neural Sukuna's summon spawns the Neural Agito instead.
     */
    @WrapOperation(
        method = "execute",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraftforge/registries/RegistryObject;get()Ljava/lang/Object;"),
        require = 0
    )
    private static Object jnc$redirectAgitoEntity(RegistryObject<?> regObj, Operation<Object> original,
                                                  @Local(argsOnly = true) Entity entity) {
        // Every RegistryObject.get() in execute passes through here, so the original call always
        // runs and its result is kept unless it is the Agito type.
        Object val = original.call(regObj);
        // An identity check against MERGED_BEAST_AGITO.get() leaves other registry lookups
        // untouched; only a Neural Sukuna Fushiguro summoner gets NEURAL_AGITO.
        if (entity instanceof NeuralSukunaFushiguroEntity && val == JujutsucraftModEntities.MERGED_BEAST_AGITO.get()) {
            return JNCEntities.NEURAL_AGITO.get();
        }
        return val;
    }
}
