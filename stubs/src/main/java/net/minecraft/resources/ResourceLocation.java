// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (1.20.1): a namespace:path id.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    /**
     * Minecraft throws ResourceLocationException for characters outside its allowed set. Neither
     * constructor in this stub checks the text.
     */
    public ResourceLocation(String id) {
        int i = id.indexOf(':');
        if (i >= 0) {
            this.namespace = i == 0 ? "minecraft" : id.substring(0, i);
            this.path = id.substring(i + 1);
        } else {
            this.namespace = "minecraft";
            this.path = id;
        }
    }

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String m_135815_() {
        return path;
    }

    public String m_135827_() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
