// Stand-in event bus shared by the Forge and NeoForge stand-ins (neither is served): hands each
// posted event to the listeners registered for its class.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class EventBus {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Consumer<Object>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void listen(Class<?> type, Consumer<?> listener) {
        types.add(type);
        listeners.add((Consumer<Object>) listener);
    }

    /** Registers the static methods of a class that carry the loader's SubscribeEvent annotation. */
    public void register(Object target) {
        for (Method method : ((Class<?>) target).getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && Arrays.stream(method.getAnnotations())
                    .anyMatch(a -> a.annotationType().getSimpleName().equals("SubscribeEvent"))) {
                // Takes the first parameter as the event; the real buses reject methods without
                // exactly one parameter.
                listen(method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(null, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    public void post(Object event) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isInstance(event)) {
                listeners.get(i).accept(event);
            }
        }
    }
}
