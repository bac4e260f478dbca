// Stand-in for Forge's event bus (Forge is not served); the work is done by standin.EventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import standin.EventBus;

public class IEventBus extends EventBus {
    /** The listener's event class is read from the empty array that Java makes for the varargs. */
    @SafeVarargs
    public final <T> void addListener(Consumer<T> listener, T... eventClass) {
        listen(eventClass.getClass().getComponentType(), listener);
    }
}
