package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.jetbrains.annotations.NotNull;

/**
 * The model of a log chooser's list: it keeps the log of the repository (its tag store), shows
 * the entries that the selected roots reach and reloads them when the log was read again. The
 * list shows nothing before start and after stop.
 */
final class TagListPanel implements TagListView {
    @NotNull
    private final CacheDir cacheDir;
    @NotNull
    private final LogCache tagStore;
    @NotNull
    private final RootStore rootStore;
    @NotNull
    private final RepositoryPool repositories;
    @NotNull
    private final ProcessListener executor;
    /** Keeps the entries of the log that the selected roots reach. */
    @NotNull
    final EntryFilter filter = new EntryFilter();
    /** Gives the list the entries the panel shows, whatever its input. */
    @NotNull
    private final IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
        public Object[] getElements(Object input) {
            return items.toArray();
        }

        public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
            viewer = newViewer;
        }

        public void dispose() {
            viewer = null;
        }
    };

    @NotNull
    private volatile List items = Collections.emptyList();
    private Viewer viewer;
    private ValueListener rootListener;
    private boolean started;
    /** The list shows the entries of the log loaded last, or the panel has stopped. */
    private volatile boolean ready = true;

    TagListPanel(@NotNull CacheDir cacheDir, @NotNull LogCache tagStore, @NotNull RootStore rootStore,
                 @NotNull RepositoryPool repositories, @NotNull ProcessListener executor) {
        this.cacheDir = cacheDir;
        this.tagStore = tagStore;
        this.rootStore = rootStore;
        this.repositories = repositories;
        this.executor = executor;
    }

    /**
     * Starts showing entries in the list, tells the root selection when the log changes and reads
     * the log in the background.
     */
    void start(@NotNull ChooserList itemList, @NotNull RootStore rootStore, @NotNull ValueListener rootListener,
               ProgressSource monitor) {
        this.rootListener = rootListener;
        this.started = true;
        this.ready = false;
        executor.execute(new Runnable() {
            public void run() {
                RepositoryLease lease = repositories.acquire(new RepositoryRoot(cacheDir.getRootDirectory()));
                try {
                    tagStore.load(lease, ProgressReporter.NULL, Cancellable.NONE);
                }
                finally {
                    lease.release();
                }
                reloadTags(Collections.emptyList(), true);
            }
        });
    }

    /**
     * Stops updating the list; pending refills are dropped.
     */
    void stop() {
        started = false;
        ready = true;
    }

    @NotNull
    IStructuredContentProvider getContentProvider() {
        return contentProvider;
    }

    @NotNull
    ILabelProvider getLabelProvider() {
        return new org.eclipse.jface.viewers.LabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof ChooserItem ? ((ChooserItem) element).getLabel() : String.valueOf(element);
            }
        };
    }

    /**
     * The log that the list shows.
     */
    @NotNull
    LogCache getTagStore() {
        return tagStore;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * Called after the log was read again; with reload the list is refilled from it, since the
     * entries may have changed. The root selection is told that the log changed in any case.
     */
    void reloadTags(List tagInfo, boolean reload) {
        if (!started) {
            return;
        }
        if (reload) {
            ready = false;
        }
        rootListener.onValue(tagStore);
        Fonts.asyncExec(new StatusRefreshTask(this));
    }

    /**
     * Shows the entries that the newly selected roots reach.
     */
    public void showHistory(List selection) {
        if (!started) {
            return;
        }
        applyItems(filter.filter(tagStore.getLog().getEntries()));
    }

    /**
     * Shows the given entries in the list.
     */
    void applyItems(Collection items) {
        if (!started) {
            return;
        }
        this.items = Collections.unmodifiableList(new ArrayList(items));
        if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
            viewer.refresh();
        }
        ready = true;
    }

    /**
     * Refills the tag list of a Mercurial log view with the rows of the changesets that the
     * cache's current state holds.
     */
    public static void fillTagList(@NotNull SortedList list, @NotNull LogCommands commands, @NotNull ChangesetCache cache,
                                   FilterSettings filter) {
        Fonts.checkSwtThread();
        list.clear();
        BaseState state = (BaseState) cache.getState();
        for (Object row : state.nodes.values()) {
            list.add((Commit) row);
        }
    }

    /**
     * Keeps the entries that the roots selected in the root store reach, in their order.
     */
    final class EntryFilter {
        @NotNull
        List filter(@NotNull Collection entries) {
            Set reached = new HashSet(rootStore.resolve(tagStore.getRootInfo()).select(rootStore.getRoot()));
            List result = new ArrayList();
            for (Object entry : entries) {
                if (reached.contains(entry)) {
                    result.add(entry);
                }
            }
            return result;
        }
    }
}
