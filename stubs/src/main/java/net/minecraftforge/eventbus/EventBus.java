// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: reflective @SubscribeEvent bus with priorities and cancelling.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** One registered handler. */
    private record Listener(Object owner, Class<?> eventType, EventPriority priority, boolean receiveCanceled,
            long order, Consumer<Event> call) {
    }

    private static final Comparator<Listener> ORDER =
            Comparator.comparingInt((Listener l) -> l.priority().ordinal()).thenComparingLong(Listener::order);

    private volatile List<Listener> listeners = List.of();

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Listener> added = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) {
                    continue;
                }
                String sig = m.getName() + java.util.Arrays.toString(m.getParameterTypes());
                if (seen.contains(sig)) {
                    continue; // overridden in a subclass: registered once
                }
                seen.add(sig);
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                            + params.length + " arguments or its argument is not an Event subtype");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                added.add(new Listener(target, params[0], sub.priority(), sub.receiveCanceled(),
                        SEQUENCE.incrementAndGet(), event -> invoke(m, receiver, event)));
            }
        }
        addAll(added);
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void addAll(List<Listener> added) {
        if (added.isEmpty()) {
            return;
        }
        List<Listener> next = new ArrayList<>(listeners);
        next.addAll(added);
        next.sort(ORDER);
        listeners = List.copyOf(next);
    }

    @Override
    public synchronized void unregister(Object target) {
        List<Listener> next = new ArrayList<>(listeners);
        next.removeIf(l -> l.owner() == target);
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.eventType().isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            l.call().accept(event);
        }
        return event.isCanceled();
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = resolveEventType(consumer.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Cannot tell the event type of " + consumer
                    + "; use addListener(EventPriority, boolean, Class, Consumer)");
        }
        register(EventPriority.NORMAL, false, type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        register(priority, receiveCancelled, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private synchronized void register(EventPriority priority, boolean receiveCancelled, Class<?> eventType,
            Consumer<?> consumer) {
        Consumer<Event> call = (Consumer<Event>) consumer;
        addAll(List.of(new Listener(consumer, eventType, priority, receiveCancelled, SEQUENCE.incrementAndGet(), call)));
    }

    private static Class<?> resolveEventType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class
                        && pt.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }
}
