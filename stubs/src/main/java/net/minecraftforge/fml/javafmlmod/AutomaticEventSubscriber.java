// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber: registers @Mod.EventBusSubscriber classes.
package net.minecraftforge.fml.javafmlmod;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /**
     * Registers the class's static @SubscribeEvent methods on the bus its @Mod.EventBusSubscriber names, when the
     * annotation lists the current FMLEnvironment.dist. Returns true when registered.
     */
    public static boolean inject(Class<?> subscriber) {
        Mod.EventBusSubscriber ann = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
        if (ann == null || !Arrays.asList(ann.value()).contains(FMLEnvironment.dist)) {
            return false;
        }
        ann.bus().bus().get().register(subscriber);
        return true;
    }

    /** Finds every class annotated @Mod.EventBusSubscriber in the given packages (and below) on the class path. */
    public static List<Class<?>> findSubscribers(String... packages) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = AutomaticEventSubscriber.class.getClassLoader();
        }
        TreeSet<String> names = new TreeSet<>();
        for (String pkg : packages) {
            String dir = pkg.replace('.', '/');
            try {
                Enumeration<URL> urls = loader.getResources(dir);
                while (urls.hasMoreElements()) {
                    collect(urls.nextElement(), dir, names);
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot scan package " + pkg, e);
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    found.add(c);
                }
            } catch (Throwable t) {
                // a class that cannot be loaded here cannot be a subscriber we can use
            }
        }
        return found;
    }

    /** Finds and injects every subscriber in the packages; returns the classes registered. */
    public static List<Class<?>> injectAll(String... packages) {
        List<Class<?>> registered = new ArrayList<>();
        for (Class<?> c : findSubscribers(packages)) {
            if (inject(c)) {
                registered.add(c);
            }
        }
        return registered;
    }

    private static void collect(URL url, String dir, TreeSet<String> names) throws IOException {
        if ("file".equals(url.getProtocol())) {
            Path root;
            try {
                root = Paths.get(url.toURI());
            } catch (URISyntaxException e) {
                root = new File(url.getPath()).toPath();
            }
            Path base = root;
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = base.relativize(p).toString().replace(File.separatorChar, '/');
                    names.add((dir + "/" + rel).replace('/', '.').replaceAll("\\.class$", ""));
                });
            }
        } else if ("jar".equals(url.getProtocol())) {
            URLConnection conn = url.openConnection();
            if (conn instanceof JarURLConnection jc) {
                jc.setUseCaches(false);
                try (JarFile jar = jc.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        if (n.startsWith(dir + "/") && n.endsWith(".class")) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
    }
}
