package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the listeners of each settings key. A listener for "settings" hears a change recorded for
 * "settings.preferences", and so does one for "settings.preferences.font".
 */
final class EventHubImpl implements EventHub {
    private static final LogSink LOG = LogManager.getLogSink("norterex.settings.events");

    /**
     * Copy-on-write, so record can iterate while listeners register or unregister, also from
     * inside a callback.
     */
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

    public void register(@NotNull String key, @NotNull SettingsListener listener) {
        addListener(key, listener);
    }

    public void addListener(@NotNull String key, @NotNull SettingsListener listener) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        registrations.add(new Registration(key, listener));
    }

    public void removeListener(@NotNull SettingsListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Removes every registration of the listener under any key, comparing by identity.
        List<Registration> removed = new ArrayList<Registration>();
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                removed.add(registration);
            }
        }
        registrations.removeAll(removed);
    }

    public void record(@NotNull String key) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Every listener gets just the key that changed, even one registered for a parent or child
        // key.
        Set keys = Collections.singleton(key);
        // A listener registered for several matching keys hears the change once.
        List<SettingsListener> notified = new ArrayList<SettingsListener>();
        for (Registration registration : registrations) {
            if (!matches(registration.key, key) || notified.contains(registration.listener)) {
                continue;
            }
            // Marked before the call, so a listener that throws is not called again for another of
            // its keys.
            notified.add(registration.listener);
            try {
                registration.listener.onSettingsChanged(keys);
            }
            catch (RuntimeException e) {
                // One failing listener must not keep the others from hearing of the change.
                LOG.error("Settings listener failed for " + key, e);
            }
        }
    }

    /**
     * True when one key equals the other or lies below it, dot-separated.
     */
    static boolean matches(String registeredKey, String changedKey) {
        // Matches in both directions: a change to "a.b" reaches listeners of "a" and of "a.b.c",
        // not of "a.c".
        return isSameOrBelow(changedKey, registeredKey) || isSameOrBelow(registeredKey, changedKey);
    }

    private static boolean isSameOrBelow(String key, String parent) {
        // The dot keeps "settingsx" from counting as below "settings".
        return key.equals(parent) || key.startsWith(parent + ".");
    }

    /**
     * One listener may have several registrations, one per key.
     */
    private static final class Registration {
        final String key;
        final SettingsListener listener;

        Registration(String key, SettingsListener listener) {
            this.key = key;
            this.listener = listener;
        }
    }
}
