package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * The project tree of a workspace: the group tree shown in the project menus and dialogs, and the
 * repositories of the workspace in their configured order. Listeners hear of added projects.
 */
public final class ProjectTree {
    private final ProjectTreeGroup tree;
    private final GitProject settings;
    private final Function<File, LocalRepository> repositoryFactory;
    /**
     * Insertion order is the configured order, which sort rewrites. Guarded by this tree's
     * monitor.
     */
    private final Map<File, LocalRepository> repositories = new LinkedHashMap<File, LocalRepository>();
    /**
     * Copy-on-write lets listeners be added or removed while an event is being sent, so
     * fireProjectAdded needs no lock.
     */
    private final List<ProjectListener> listeners = new CopyOnWriteArrayList<ProjectListener>();

    public ProjectTree(@NotNull ProjectTreeGroup tree, @NotNull GitProject settings,
                       @NotNull Function<File, LocalRepository> repositoryFactory) {
        this.tree = tree;
        this.settings = settings;
        this.repositoryFactory = repositoryFactory;
    }

    @NotNull
    public ProjectTreeGroup getTree() {
        return tree;
    }

    /**
     * The project of the workspace, whose settings list the repositories the tree must hold.
     */
    @NotNull
    public GitProject getSettings() {
        return settings;
    }

    public void addListener(@NotNull ProjectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ProjectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the given project was added (or is to be selected).
     */
    public void fireProjectAdded(@NotNull ProjectTreeItem project) {
        // Not synchronized; listeners run on the caller's thread.
        for (ProjectListener listener : listeners) {
            listener.projectAdded(project);
        }
    }

    /**
     * A copy of the repositories in their order, so callers may remove while iterating.
     */
    @NotNull
    public synchronized List<LocalRepository> getRepositories() {
        return new ArrayList<LocalRepository>(repositories.values());
    }

    /**
     * Creates and adds the repository of the given directory; an existing one is returned as is.
     */
    @NotNull
    public synchronized LocalRepository addRepository(@NotNull File directory) {
        // Keyed by the File as given. File equality compares path strings, so two spellings of one
        // directory are two keys.
        LocalRepository repository = repositories.get(directory);
        if (repository == null) {
            // The factory and the listeners run while this tree's lock is held. Calls back into
            // the tree from the same thread re-enter it.
            repository = repositoryFactory.apply(directory);
            repositories.put(directory, repository);
            for (ProjectListener listener : listeners) {
                listener.changed();
            }
        }
        return repository;
    }

    public synchronized boolean removeRepository(@NotNull File directory) {
        // Listeners hear only of an actual removal.
        boolean removed = repositories.remove(directory) != null;
        if (removed) {
            for (ProjectListener listener : listeners) {
                listener.changed();
            }
        }
        return removed;
    }

    /**
     * Reorders the repositories; the comparator compares their nodes.
     */
    public synchronized void sort(@NotNull final Comparator comparator) {
        // A LinkedHashMap can only be reordered by re-inserting, so the entries are sorted as a
        // copy. Collections.sort is stable, so ties keep their previous order.
        List<Map.Entry<File, LocalRepository>> entries =
            new ArrayList<Map.Entry<File, LocalRepository>>(repositories.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<File, LocalRepository>>() {
            public int compare(Map.Entry<File, LocalRepository> first, Map.Entry<File, LocalRepository> second) {
                return comparator.compare(first.getValue().getNode(), second.getValue().getNode());
            }
        });
        // No listener is told of the new order.
        repositories.clear();
        for (Map.Entry<File, LocalRepository> entry : entries) {
            repositories.put(entry.getKey(), entry.getValue());
        }
    }
}
