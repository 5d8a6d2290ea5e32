// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.JujutsucraftMod: the host @Mod; registers its entities, items, mob effects and attributes on the mod bus.
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("jujutsucraft")
public class JujutsucraftMod {
    public JujutsucraftMod() {
        // Only these four registries are hooked up here; JujutsuCraft itself also registers blocks
        // and sounds.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        JujutsucraftModEntities.REGISTRY.register(bus);
        JujutsucraftModItems.REGISTRY.register(bus);
        JujutsucraftModMobEffects.REGISTRY.register(bus);
        JujutsucraftModAttributes.REGISTRY.register(bus);
    }
}
