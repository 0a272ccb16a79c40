package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for sets of files: the paths of selected files, and a working tree set with one more
 * file.
 */
public final class FileSets {
    private FileSets() {
    }

    /**
     * The paths of the given files, in order and without duplicates. Elements are paths, file nodes,
     * the items of a change set or locations of paths in a repository.
     */
    @NotNull
    public static Set toSet(@NotNull Collection files) {
        // LinkedHashSet keeps first-seen order and drops a path that several inputs map to, such
        // as a node and a change item of the same file.
        Set paths = new LinkedHashSet();
        for (Iterator it = files.iterator(); it.hasNext();) {
            Object file = it.next();
            if (file instanceof VfsPath) {
                paths.add(file);
            } else if (file instanceof FileNode) {
                paths.add(((FileNode) file).getPath());
            } else if (file instanceof ChangeItem) {
                paths.add(((ChangeItem) file).getPath().getRootPath());
            } else {
                // Anything not matched above is cast to ProjectLocation; another type fails with
                // ClassCastException, and a null element with NullPointerException.
                paths.add(((ProjectLocation) file).getRootPath());
            }
        }
        return paths;
    }

    /**
     * The working tree set that holds the files of the given set and the given file.
     */
    @NotNull
    public static WorkingTreeSet withFile(@NotNull WorkingTreeSet set, @NotNull File file) {
        return WorkingTreeSet.withFile(set, file);
    }
}
