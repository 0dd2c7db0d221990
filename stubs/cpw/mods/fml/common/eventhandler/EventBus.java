package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for FML's EventBus (Minecraft 1.7.10): posts an event to every @SubscribeEvent method
 * of the registered objects whose parameter accepts it, in the order the objects were registered.
 */
public class EventBus {

    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    public void register(Object listener) {
        listeners.add(listener);
    }

    public boolean post(Event event) {
        for (Object listener : listeners) {
            postTo(listener, SubscribeEvent.class, event);
        }
        return false;
    }

    /**
     * Stand-in: calls each public method of the listener that carries the marker and whose one
     * parameter accepts the event, and lets what it throws pass as it is.
     */
    public static void postTo(Object listener, Class<? extends Annotation> marker, Object event) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(marker) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                invoke(method, listener, event);
            }
        }
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
