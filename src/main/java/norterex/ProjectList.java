package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored projects (clone holders) in their order, with the root settings they share. Attached
 * listeners hear of every change.
 */
public class ProjectList {
    /**
     * clones is guarded by this. listeners is a copy-on-write list, so fireChanged can iterate it
     * outside the lock while others attach or detach.
     */
    private final List<CloneHolder> clones = new ArrayList<CloneHolder>();
    private final List<ProjectListener> listeners = new CopyOnWriteArrayList<ProjectListener>();
    @Nullable
    private final RootSettingsSetProvider rootSettingsProvider;
    /** The groups of the Manage Projects dialog with the projects in them; stored with the list. */
    @NotNull
    ProjectTreeGroup projectTree = ProjectTreeGroup.createEmpty();

    public ProjectList(@Nullable RootSettingsSetProvider rootSettingsProvider) {
        this.rootSettingsProvider = rootSettingsProvider;
    }

    /**
     * The stored project whose working trees contain the file; failing that the project the loader
     * makes of the file, which is then stored. Null if the file is in no repository.
     */
    @Nullable
    public static CloneHolder findOrLoadRoot(@NotNull ProjectList projects, @NotNull File file,
                                             @NotNull FileLoader loader) {
        // getClones returns a copy, so no lock is held while the loader runs.
        for (CloneHolder clone : projects.getClones()) {
            // Matches only a file that is itself one of the working trees' files, not a file
            // somewhere below one.
            if (clone.getWorkingTreeSet().getFiles().contains(file)) {
                return clone;
            }
        }
        CloneHolder loaded = loader.load(file);
        if (loaded != null) {
            // A file below a stored root loads that root again: the stored project is kept.
            for (CloneHolder clone : projects.getClones()) {
                // The loaded project is dropped when a stored one already covers all of its files,
                // so the same root is not stored twice.
                if (clone.getWorkingTreeSet().getFiles().containsAll(loaded.getWorkingTreeSet().getFiles())) {
                    return clone;
                }
            }
            // add fires changed, so listeners hear of the newly stored project.
            projects.add(loaded);
        }
        return loaded;
    }

    @Nullable
    public RootSettingsSetProvider getRootSettingsProvider() {
        return rootSettingsProvider;
    }

    /**
     * A copy of the stored projects in their order.
     */
    @NotNull
    public synchronized List<CloneHolder> getClones() {
        return new ArrayList<CloneHolder>(clones);
    }

    @NotNull
    public List<CloneHolder> getProjects() {
        return getClones();
    }

    /**
     * The stored projects of the given kind, in their order.
     */
    @NotNull
    public synchronized <T extends CloneHolder> List<T> getAll(@NotNull Class<? extends T> type) {
        List<T> result = new ArrayList<T>();
        for (CloneHolder clone : clones) {
            if (type.isInstance(clone)) {
                result.add(type.cast(clone));
            }
        }
        return result;
    }

    /**
     * The first stored project, or null if there is none.
     */
    @Nullable
    public synchronized CloneHolder getFirstClone() {
        return clones.isEmpty() ? null : clones.get(0);
    }

    public void add(@NotNull CloneHolder project) {
        synchronized (this) {
            // Adding a project that is already stored fails this check.
            Guard.require(!clones.contains(project));
            clones.add(project);
        }
        // Listeners are told after the lock is released, so a listener that calls back into the
        // list does not run while the list is locked.
        fireChanged();
    }

    public void remove(@NotNull CloneHolder project) {
        boolean removed;
        synchronized (this) {
            removed = clones.remove(project);
        }
        // Removing a project that is not stored changes nothing and fires nothing.
        if (removed) {
            fireChanged();
        }
    }

    public void attach(@NotNull ProjectListener listener) {
        listeners.add(listener);
    }

    public void detach(@NotNull ProjectListener listener) {
        listeners.remove(listener);
    }

    protected void fireChanged() {
        for (ProjectListener listener : listeners) {
            listener.changed();
        }
    }

    @Override
    public synchronized String toString() {
        return String.valueOf(Collections.unmodifiableList(clones));
    }
}
