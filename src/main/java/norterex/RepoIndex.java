package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The roots of a selection by their root directories, in directory order.
 */
public final class RepoIndex {
    /**
     * The TreeMap orders roots by File.compareTo, which compares path names and treats case as the
     * platform does.
     */
    private final Map roots = new TreeMap();

    /**
     * The roots that the selected items stand for: a selected root itself, or the repository of a
     * selected repository node. Each root is listed once.
     */
    public static Set collectRepoFiles(Collection selection) {
        // LinkedHashSet keeps selection order and drops a root reached twice, for example through
        // two nodes of one repository.
        Set result = new LinkedHashSet();
        for (Iterator it = selection.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item instanceof RepoFile) {
                result.add(item);
            } else if (item instanceof RepoDirectoryNode) {
                result.add(((RepoDirectoryNode) item).getBranch());
            }
        }
        return result;
    }

    /**
     * A later root with the same directory replaces the earlier one.
     */
    public void add(RepoFile root) {
        roots.put(root.getRootDirectory(), root);
    }

    public RepoFile get(File directory) {
        return (RepoFile) roots.get(directory);
    }

    /**
     * The root directories, in order.
     */
    public Set getFiles() {
        // A live view: roots added later show up in it.
        return roots.keySet();
    }
}
