// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent: client setup of entity renderers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** Mods give a renderer provider per entity type; the stand-in keeps them in a static map. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> entityRendererProvider) {
            synchronized (PROVIDERS) {
                PROVIDERS.put(entityType, entityRendererProvider);
            }
        }

        /** Stand-in: the registered providers, in registration order. */
        public static Map<EntityType<?>, EntityRendererProvider<?>> getProviders() {
            synchronized (PROVIDERS) {
                return new LinkedHashMap<>(PROVIDERS);
            }
        }

        /** Stand-in: the provider registered for a type, or null. */
        public static EntityRendererProvider<?> getProvider(EntityType<?> type) {
            synchronized (PROVIDERS) {
                return PROVIDERS.get(type);
            }
        }
    }
}
