// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: registers @SubscribeEvent methods, posts events
// to them by event type in priority order; a cancelled event reaches no further listener.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IEventBus {
    private record Listener(Object receiver, Method method, Class<?> eventType, EventPriority priority) {
    }

    private volatile List<Listener> listeners = List.of();

    /** An object registers its non-static @SubscribeEvent methods; a Class registers its static ones. */
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        // Registering twice doubles the listeners; Forge ignores a repeat.
        List<Listener> next = new ArrayList<>(listeners);
        for (Method m : (isClass ? (Class<?>) target : target.getClass()).getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub != null && Modifier.isStatic(m.getModifiers()) == isClass) {
                next.add(new Listener(isClass ? null : target, m, m.getParameterTypes()[0], sub.priority()));
            }
        }
        next.sort(Comparator.comparing(Listener::priority)); // stable: registration order within a priority
        listeners = List.copyOf(next);
    }

    /** Calls every listener whose parameter type the event is an instance of; true when the event was cancelled. */
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // This stops here; Forge still calls receiveCanceled listeners.
            if (event.isCanceled()) {
                break;
            }
            if (l.eventType().isInstance(event)) {
                try {
                    l.method().invoke(l.receiver(), event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return event.isCanceled();
    }
}
