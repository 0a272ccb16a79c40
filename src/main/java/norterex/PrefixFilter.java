package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A line filter that drops messages starting with one of the given prefixes.
 */
public final class PrefixFilter implements LogFilter, ProgressSpec {

    private final String name;
    private final Set prefixes;

    public PrefixFilter(String name, String... prefix) {
        this.name = name;
        // Duplicate prefixes collapse in the set.
        this.prefixes = new HashSet(Arrays.asList(prefix));
    }

    @Override
    public void apply(StatusMessageLog messageLog, String logEntry) {
        // An entry matching any prefix is dropped; the order of the prefixes does not matter.
        Iterator iterator = prefixes.iterator();
        while (iterator.hasNext()) {
            String prefix = (String) iterator.next();
             if (logEntry.startsWith(prefix)) {
                return;
            }
        }

        // Entries that pass are added with false as the second argument.
        messageLog.addMessage(logEntry, false);
    }

    @Override
    public String getName() {
        return name;
    }
}
