package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The extension injectors of the running hg commands, by the id of their extension script: a
 * request from a helper program carries that id and reaches the injector registered under it.
 */
public final class TransportRegistry {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final TransportRegistry INSTANCE = new TransportRegistry();

    /**
     * Guarded by this registry's monitor: every access goes through a synchronized method.
     */
    private final Map<Long, ExtensionInjector> injectors = new HashMap<>();

    /**
     * The registry of this program, shared by the hg transports and the command server's prompts.
     */
    @NotNull
    public static TransportRegistry getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized ExtensionInjector find(long id) {
        return injectors.get(id);
    }

    public synchronized void register(long id, @NotNull ExtensionInjector injector) {
        if (injector == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Registering an id again replaces the injector held under it.
        injectors.put(id, injector);
    }

    public synchronized void unregister(@NotNull ExtensionInjector injector) {
        if (injector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Compares by identity and keeps going after a match, so every id this injector is held
        // under is removed. An injector that is not registered leaves the map unchanged.
        for (Iterator<ExtensionInjector> it = injectors.values().iterator(); it.hasNext(); ) {
            if (it.next() == injector) {
                it.remove();
            }
        }
    }
}
