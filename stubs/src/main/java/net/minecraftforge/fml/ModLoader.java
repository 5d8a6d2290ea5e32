// Stand-in for Forge's net.minecraftforge.fml.ModLoader: the host's loading steps as plain calls for the start.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge's ModLoader has no such static steps: it loads mods in stages from their jar metadata and
 * collects failures as loading errors. Here each step is a plain call, and an error is thrown at
 * once.
 */
public final class ModLoader {
    /** Constructs a @Mod class with its public no-arg constructor. */
    public static void constructMod(Class<?> modClass) {
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod " + modClass.getName(),
                    e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Registers every @Mod.EventBusSubscriber class of the package (and below, on the class path) on the bus it names,
     * when it lists the current FMLEnvironment.dist.
     */
    public static void registerSubscribers(String pkg) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String dir = pkg.replace('.', '/');
        List<String> paths = new ArrayList<>();
        // Forge finds subscribers in each mod's scan data. This walks only file and jar class-path
        // entries under the package.
        try {
            for (Enumeration<URL> urls = loader.getResources(dir); urls.hasMoreElements();) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(p -> paths.add(dir + "/" + root.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    jar.setUseCaches(false);
                    try (JarFile file = jar.getJarFile()) {
                        file.stream().forEach(e -> paths.add(e.getName()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException("Cannot scan package " + pkg, e);
        }
        TreeSet<String> classNames = new TreeSet<>();
        for (String path : paths) {
            if (path.startsWith(dir + "/") && path.endsWith(".class")) {
                classNames.add(path.substring(0, path.length() - 6).replace('/', '.'));
            }
        }
        for (String name : classNames) {
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (Throwable t) {
                continue; // a class that cannot be loaded here cannot be a subscriber we can use
            }
            Mod.EventBusSubscriber ann = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (ann != null && Arrays.asList(ann.value()).contains(FMLEnvironment.dist)) {
                (ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS).register(c);
            }
        }
    }

    private static IEventBus modBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    /** Posts EntityAttributeCreationEvent and SpawnPlacementRegisterEvent on the mod bus. */
    public static void postCommonSetupEvents() {
        modBus().post(new EntityAttributeCreationEvent());
        modBus().post(new SpawnPlacementRegisterEvent());
    }

    /**
     * Posts one BuildCreativeModeTabContentsEvent per creative tab: every tab in BuiltInRegistries.CREATIVE_MODE_TAB,
     * plus the given keys (e.g. CreativeModeTabs.f_256731_).
     */
    public static void buildCreativeTabs(Collection<ResourceKey<CreativeModeTab>> extraTabs) {
        Set<ResourceKey<CreativeModeTab>> keys = new LinkedHashSet<>(extraTabs);
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            keys.add(ResourceKey.m_135785_(Registries.f_279569_, id));
        }
        for (ResourceKey<CreativeModeTab> key : keys) {
            modBus().post(new BuildCreativeModeTabContentsEvent(key));
        }
    }

    /** Posts the client setup events (EntityRenderersEvent.RegisterRenderers) on the mod bus. */
    public static void postClientSetupEvents() {
        modBus().post(new EntityRenderersEvent.RegisterRenderers());
    }
}
