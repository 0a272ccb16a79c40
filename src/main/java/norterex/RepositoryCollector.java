package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects repository entries by their root directory; an entry added for a root that is already
 * known replaces nothing, so the first entry of a root wins.
 */
final class RepositoryCollector {
    /**
     * Insertion order is kept, so getRoots and getEntries list roots in the order they were first
     * added.
     */
    private final Map entriesByRoot = new LinkedHashMap();

    /**
     * The repository entries of the selection: selected entries themselves and the items of
     * selected repository tree nodes.
     */
    public static List collectRepositories(Set selection) {
        List result = new ArrayList();
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            Object selected = it.next();
            // Tree nodes are unwrapped to their item; anything that is not a repository entry is
            // then skipped.
            Object entry = selected instanceof RepoDirectoryNode ? ((RepoDirectoryNode) selected).getItem() : selected;
            // contains uses equals, so an entry reached both directly and through its node is
            // listed once, at its first position.
            if (entry instanceof RepositoryEntry && !result.contains(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    public void add(RepositoryEntry entry) {
        File root = rootOf(entry);
        if (!entriesByRoot.containsKey(root)) {
            entriesByRoot.put(root, entry);
        }
    }

    public Set getRoots() {
        // A copy, so callers can change it without touching the collector.
        return new LinkedHashSet(entriesByRoot.keySet());
    }

    public RepositoryEntry getRepository(File root) {
        return (RepositoryEntry) entriesByRoot.get(root);
    }

    public Collection getEntries() {
        // A live view of the map's values, not a copy.
        return entriesByRoot.values();
    }

    private static File rootOf(RepositoryEntry entry) {
        return entry.getRepo().getRootDir();
    }
}
