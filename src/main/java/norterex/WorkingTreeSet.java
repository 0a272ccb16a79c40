package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

/**
 * The working trees of a project, in the order they were added. A set is never changed: withFile
 * and withoutFile give a new set, so a set handed out stays as it was.
 */
public final class WorkingTreeSet implements Iterable<File> {
    @NotNull
    private final List<File> files;

    public WorkingTreeSet() {
        this(Collections.<File>emptyList());
    }

    private WorkingTreeSet(@NotNull List<File> files) {
        // Every list passed here is a fresh copy that no one else holds, so the wrapper makes the
        // set unchangeable.
        this.files = Collections.unmodifiableList(files);
    }

    /**
     * The set with the file added at the end; a file already in the set keeps its place.
     */
    @NotNull
    public static WorkingTreeSet withFile(@NotNull WorkingTreeSet set, @NotNull File file) {
        // A file already present returns the same instance, so the list never holds duplicates.
        if (set.files.contains(file)) {
            return set;
        }
        List<File> files = new ArrayList<File>(set.files);
        files.add(file);
        return new WorkingTreeSet(files);
    }

    @NotNull
    public static WorkingTreeSet withoutFile(@NotNull WorkingTreeSet set, @NotNull File file) {
        if (!set.files.contains(file)) {
            return set;
        }
        List<File> files = new ArrayList<File>(set.files);
        // remove drops the first equal file. File equality compares path names, so the same
        // directory written differently does not match.
        files.remove(file);
        return new WorkingTreeSet(files);
    }

    /**
     * The working tree directories; the list cannot be changed.
     */
    @NotNull
    public List<File> getFiles() {
        return files;
    }

    /**
     * Whether some working tree holds changes that are not committed: modified, staged, missing
     * or untracked files. A tree that cannot be read as a Git repository counts as clean.
     */
    public boolean isDirty() {
        for (File file : files) {
            try {
                // Each tree is opened and closed again, and the loop stops at the first dirty one.
                Git git = Git.open(file);
                try {
                    if (!git.status().call().isClean()) {
                        return true;
                    }
                } finally {
                    // Closed in finally, so the repository is released even when reading the
                    // status throws.
                    git.getRepository().close();
                }
            } catch (IOException e) {
                // An unreadable tree is logged at debug level and skipped, so the other trees are
                // still checked.
                LogHolder.getLogger().debug("Cannot read the status of " + file + ": " + e.getMessage());
            } catch (GitAPIException e) {
                LogHolder.getLogger().debug("Cannot read the status of " + file + ": " + e.getMessage());
            }
        }
        // An empty set, or one whose trees are all clean or unreadable, is not dirty.
        return false;
    }

    @NotNull
    public Iterator<File> iterator() {
        return files.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WorkingTreeSet && files.equals(((WorkingTreeSet) obj).files);
    }

    @Override
    public int hashCode() {
        return files.hashCode();
    }

    @Override
    public String toString() {
        return files.toString();
    }
}
