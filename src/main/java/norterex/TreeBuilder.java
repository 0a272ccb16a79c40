package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the paths of a refresh, each with the change that marked it, and builds the set of
 * paths to refresh. A path added twice is kept once, with the change added last.
 */
public class TreeBuilder {
    /**
     * Insertion order is kept. Adding a path again replaces its change but keeps its first
     * position.
     */
    private final Map changes = new LinkedHashMap();

    /**
     * Gives each repository of sources a label in labels, unique among them: the repository's own
     * name, followed by " (2)", " (3)" and so on when several share it. counts keeps how often each
     * name was handed out.
     */
    public static void build(@NotNull Collection sources, @NotNull Map labels, @NotNull Map counts) {
        for (Iterator iterator = sources.iterator(); iterator.hasNext(); ) {
            Object repository = iterator.next();
            // A null repository gives the name "null", so all nulls share one label sequence.
            String name = String.valueOf(repository);
            Integer count = (Integer) counts.get(name);
            // Counts may hold names from earlier calls, which then go on numbering. Example:
            // sources a, b, a with empty counts give labels a, b and "a (2)", and counts a=2, b=1.
            int next = count == null ? 1 : count.intValue() + 1;
            counts.put(name, Integer.valueOf(next));
            labels.put(repository, next == 1 ? name : name + " (" + next + ")");
        }
    }

    public void add(@NotNull VfsPath path, ChangeKind kind) {
        changes.put(path, kind);
    }

    /**
     * Adds the path of an entry that is refreshed as it is.
     */
    public void addEntry(@NotNull RefreshRequest entry) {
        add(entry.getPath(), entry.getKind());
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    /**
     * The paths added, in the order they were first added.
     */
    @NotNull
    public Set build() {
        // This is a copy, so later adds do not change a set already returned.
        return new LinkedHashSet(changes.keySet());
    }
}
