// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: register @SubscribeEvent handlers, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object registers its non-static @SubscribeEvent methods; a Class registers its static ones. */
    void register(Object target);

    void unregister(Object target);

    /** Calls every listener whose event type is the event's class or a superclass of it; true when cancelled. */
    boolean post(Event event);

    /** Event type read from the consumer's generic interface (not possible for lambdas: use the Class form). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);
}
