package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * The view state a project keeps while it is open, by the name of the view it belongs to.
 */
public final class ViewCache {
    private final Map<String, Object> states = new HashMap<String, Object>();

    public synchronized Object get(String viewName) {
        return states.get(viewName);
    }

    public synchronized void put(String viewName, Object state) {
        // A null state removes the entry, so the map never holds null, and get returns null for an
        // absent entry.
        if (state == null) {
            states.remove(viewName);
        } else {
            states.put(viewName, state);
        }
    }
}
