package norterex;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Creates the stores in which result caches keep the results of their tasks, in the order the
 * results arrive.
 */
final class CacheFactory {
    static final CacheFactory INSTANCE = new CacheFactory();

    private CacheFactory() {
    }

    Collection create() {
        // A new list on each call, so caches never share a store; a list keeps the arrival order.
        return new ArrayList();
    }
}
