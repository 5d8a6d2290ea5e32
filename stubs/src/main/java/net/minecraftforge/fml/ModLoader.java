// Stand-in for Forge's net.minecraftforge.fml.ModLoader: the host's loading steps as plain calls for the start.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private ModLoader() {
    }

    /** Constructs a @Mod class with its public no-arg constructor (ModLoadingContext knows the mod id meanwhile). */
    public static Object constructMod(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass.getName() + " is not annotated @Mod");
        }
        ModLoadingContext ctx = ModLoadingContext.get();
        String previous = ctx.getActiveNamespace();
        ctx.setActiveModId(mod.value());
        try {
            return modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException("Failed to construct mod " + mod.value(), cause);
        } finally {
            ctx.setActiveModId(previous);
        }
    }

    /** Registers every @Mod.EventBusSubscriber class of the packages for the current FMLEnvironment.dist. */
    public static List<Class<?>> registerSubscribers(String... packages) {
        return AutomaticEventSubscriber.injectAll(packages);
    }

    public static IEventBus modBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    /** Posts EntityAttributeCreationEvent and SpawnPlacementRegisterEvent on the mod bus. */
    public static void postCommonSetupEvents() {
        modBus().post(new EntityAttributeCreationEvent());
        modBus().post(new SpawnPlacementRegisterEvent());
    }

    /**
     * Posts one BuildCreativeModeTabContentsEvent per creative tab (every tab in BuiltInRegistries.CREATIVE_MODE_TAB,
     * plus the given keys, e.g. CreativeModeTabs.f_256731_) and returns each tab's added items.
     */
    public static Map<ResourceKey<CreativeModeTab>, List<ItemStack>> buildCreativeTabs(
            Collection<ResourceKey<CreativeModeTab>> extraTabs) {
        Set<ResourceKey<CreativeModeTab>> keys = new LinkedHashSet<>(extraTabs);
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            keys.add(ResourceKey.m_135785_(Registries.f_279569_, id));
        }
        Map<ResourceKey<CreativeModeTab>, List<ItemStack>> contents = new LinkedHashMap<>();
        for (ResourceKey<CreativeModeTab> key : keys) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            modBus().post(event);
            contents.put(key, new ArrayList<>(event.getEntries()));
        }
        return contents;
    }

    /** Posts the client setup events (EntityRenderersEvent.RegisterRenderers) on the mod bus. */
    public static void postClientSetupEvents() {
        modBus().post(new EntityRenderersEvent.RegisterRenderers());
    }
}
