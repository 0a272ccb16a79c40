package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a list of changes: lists the recent commits (ListedItem rows) of the repositories that a
 * repository model selects, keeps which of them are selected, and leaves the listing, the columns
 * and the running of a history edit to the subclass. A history rewrite hands the list on, so the
 * list can follow the rewritten history.
 */
public abstract class RefreshBase implements ChangeHandlerSupport {
    /**
     * Null until setSource; until then refresh does nothing.
     */
    @Nullable
    private RepoModel source;
    /**
     * Starts empty, so getListing works before the first listing.
     */
    private List changes = Collections.emptyList();
    /**
     * Rebuilt from the new listing on each refresh, so it holds only listed rows.
     */
    private final List selectedChanges = new ArrayList();

    protected RefreshBase(@NotNull HgFileStatusProvider store, @NotNull SettingsProvider settings) {
        if (store == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    /**
     * Runs the edit that moves the current commit of the repository onto the start point (or the
     * start point onto the current commit when opposite is set) and tells the task when it is done.
     */
    protected abstract void refreshAsync(@NotNull ProjectContext repo, @NotNull CommitId current, @Nullable CommitId startPoint,
            boolean opposite, @NotNull Completion task);

    /**
     * The columns of the list, and those that can't be hidden.
     */
    protected abstract Listing buildSteps(@NotNull SettingsProvider config, @NotNull ColorScheme theme);

    /**
     * Called after an edit of the repository ended with the commit; the list is to be read again.
     */
    protected abstract void scheduleRefresh(ProjectContext repo, @Nullable CommitId caller);

    /**
     * The rows to list, newest first, for the selection of the repository model.
     */
    protected abstract List listChanges(@Nullable CommitId filter, @Nullable SelectableViewItem frame);

    /**
     * Lists the changes of what the model selects.
     */
    public void setSource(@NotNull RepoModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.source = model;
        refresh(null);
    }

    /**
     * Lists the rows again and selects the row of the commit, keeping the previous selection when
     * the commit is null or not listed.
     */
    public void refresh(@Nullable CommitId commit) {
        if (source == null) {
            return;
        }
        Object selected = source.getSingleChange();
        // A copy is needed because the new selection is matched against the old one after the
        // clear.
        List previous = new ArrayList(selectedChanges);
        changes = listChanges(commit, selected instanceof SelectableViewItem ? (SelectableViewItem) selected : null);
        // A listed commit selects just its row. Otherwise rows whose commits were selected before
        // stay selected, and rows that left the listing drop out. Example: A and B selected, new
        // listing B and C, null commit: B stays selected.
        boolean listed = commit != null && containsCommit(changes, commit);
        selectedChanges.clear();
        for (Iterator it = changes.iterator(); it.hasNext();) {
            ListedItem change = (ListedItem) it.next();
            if (listed ? commit.equals(change.getCommitId()) : containsCommit(previous, change.getCommitId())) {
                selectedChanges.add(change);
            }
        }
    }

    /**
     * Rows must be ListedItem, since each one is cast; commits match by equals.
     */
    private static boolean containsCommit(List rows, CommitId commitId) {
        for (Iterator it = rows.iterator(); it.hasNext();) {
            if (((ListedItem) it.next()).getCommitId().equals(commitId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected rows.
     */
    @NotNull
    public List getSelectedChanges() {
        // A read-only view of the live selection, so it follows later refreshes.
        return Collections.unmodifiableList(selectedChanges);
    }

    /**
     * Every listed row, newest first.
     */
    @NotNull
    public List getListing() {
        // A read-only view of the listing the last refresh set.
        return Collections.unmodifiableList(changes);
    }
}
