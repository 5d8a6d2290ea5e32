/*
 * Checks each of the two mixin configs on the test classpath. The JSON must name the expected
 * package and JAVA_17 and have no refmap. Every listed mixin class must be built, carry @Mixin
 * with remap = false, and name at least one target class that loads. The package folder beside the
 * config, whether in a jar or a directory, is then scanned for class files carrying @Mixin, and
 * that set must equal the listed one with no name listed twice.
 */
package net.velvaro.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

class MixinConfigTest {

    /** The @Mixin annotation of a built class (CLASS retention: read from the class file), or null. */
    static AnnotationNode mixinAnnotation(InputStream classFile) throws Exception {
        ClassNode node = new ClassNode();
        // SKIP_CODE leaves out method bodies, but class-level annotations are still read.
        new ClassReader(classFile).accept(node, ClassReader.SKIP_CODE);
        // ASM leaves invisibleAnnotations null when a class has none, so such a class returns null
        // here.
        if (node.invisibleAnnotations == null) return null;
        return node.invisibleAnnotations.stream().filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                .findFirst().orElse(null);
    }

    /** Annotation values as a map (ASM keeps them as name, value, name, value, ...). */
    static Map<String, Object> values(AnnotationNode annotation) {
        Map<String, Object> map = new TreeMap<>();
        // A null values list, from an annotation that sets no element, gives an empty map; [remap,
        // false, value, [T]] gives {remap=false, value=[T]}.
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2)
            map.put((String) annotation.values.get(i), annotation.values.get(i + 1));
        return map;
    }

    @ParameterizedTest
    @CsvSource({"jneuralc.mixins.json, net.velvaro.mixin", "neural_misc.mixins.json, net.velvaro.misc.mixin"})
    void configListsEveryBuiltMixinAndEachTargetsAStandInClass(String CONFIG, String PACKAGE) throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        InputStream in = loader.getResourceAsStream(CONFIG);
        assertNotNull(in, CONFIG + " on the built classpath");
        JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(PACKAGE, config.get("package").getAsString());
        assertEquals("JAVA_17", config.get("compatibilityLevel").getAsString());
        assertFalse(config.has("refmap"), "every mixin is remap = false: no refmap");

        List<String> listed = new ArrayList<>();
        for (String side : List.of("mixins", "client", "server"))
            if (config.has(side)) for (JsonElement e : config.getAsJsonArray(side)) listed.add(PACKAGE + "." + e.getAsString());
        for (String name : listed) {
            InputStream classFile = loader.getResourceAsStream(name.replace('.', '/') + ".class");
            assertNotNull(classFile, name + " is built");
            AnnotationNode mixin = mixinAnnotation(classFile);
            assertNotNull(mixin, name + " is annotated @Mixin");
            Map<String, Object> values = values(mixin);
            // Only an explicit remap = false passes: ASM stores an element only when it is
            // written, so an omitted remap gives null.
            assertEquals(Boolean.FALSE, values.get("remap"), name + " remap = false");
            // A Class[] element arrives as a List of ASM Type; a mixin naming its targets only by
            // string leaves value null and fails here.
            List<?> targets = (List<?>) values.get("value");
            assertFalse(targets == null || targets.isEmpty(), name + " names its target class");
            for (Object target : targets)
                Class.forName(((Type) target).getClassName(), false, loader); // the stand-in class exists
        }

        // and no built @Mixin class of the package is left out of the config
        List<String> built = new ArrayList<>();
        URI location = loader.getResource(CONFIG).toURI();
        // For a jar: URI a zip file system is opened so Path.of can resolve into it; for a
        // directory the resource is null, which try-with-resources skips.
        try (FileSystem jar = location.getScheme().equals("jar") ? FileSystems.newFileSystem(location, Map.of()) : null) {
            // The package folder is looked up beside the config, at the same classpath root.
            Path root = Path.of(location).getParent().resolve(PACKAGE.replace('.', '/'));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    try (InputStream classFile = Files.newInputStream(file)) {
                        if (mixinAnnotation(classFile) == null) continue;
                    }
                    // root/sub/Foo.class becomes sub.Foo.class, with backslashes handled for
                    // Windows, and then net.velvaro.mixin.sub.Foo once .class is cut off.
                    String relative = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                    built.add(PACKAGE + "." + relative.substring(0, relative.length() - ".class".length()));
                }
            }
        }
        // The set comparison ignores order and duplicates, which the next check covers.
        assertEquals(new java.util.TreeSet<>(built), new java.util.TreeSet<>(listed));
        assertEquals(listed.size(), new java.util.HashSet<>(listed).size(), "no mixin listed twice");
    }
}
