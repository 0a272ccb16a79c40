package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the history editor: lists the recent commits (BranchInfo rows) of the repositories that
 * a changes view selects, keeps which of them are selected, and leaves the listing, the columns
 * and the running of an edit to the subclass.
 */
public abstract class AbstractHistoryEditor
{
    @Nullable
    private ChangesViewModel changesView;
    @Nullable
    private SelectableViewItem sortOn;
    /**
     * Empty until the first listing. setEntries stores the caller's list itself, without copying
     * it.
     */
    private List entries = Collections.emptyList();
    private final List selectedEntries = new ArrayList();

    /**
     * The arguments are only checked for null, not kept.
     */
    protected AbstractHistoryEditor(@NotNull TrackingStateCache trackingCache, @NotNull SettingsProvider propertyView)
    {
        if (trackingCache == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (propertyView == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    /**
     * Runs the edit of the commit in the background and tells the listener when it is done.
     */
    protected abstract void scheduleEdit(@NotNull ProjectContext owner, @NotNull CommitId operation, CommitId origParentCommit,
                                         boolean newChangeId, @NotNull CompletionListener listener);

    /**
     * The columns of the list, and those that can't be hidden.
     */
    protected abstract MergeOutput createPanels(@NotNull SettingsProvider propertyView, @NotNull ColorMapper colorProvider);

    /**
     * Called on the display thread after an edit of the repository ended with the commit.
     */
    protected abstract void afterRun(ProjectContext pctx, CommitId commitId);

    /**
     * The rows to list, newest first, for the selection of the changes view.
     */
    protected abstract List collectEntries(CommitId commitId, SelectableViewItem sortOn);

    /**
     * Lists the commits of what the changes view selects.
     */
    public void setSelection(@NotNull ChangesViewModel selection)
    {
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.changesView = selection;
        // Passing null keeps selected every previously selected commit that is still listed.
        showCommit(null);
    }

    /**
     * Groups the rows by the repository node, or lists all when null.
     */
    public void setSortOn(@Nullable SelectableViewItem sortOn)
    {
        this.sortOn = sortOn;
        showCommit(null);
    }

    /**
     * Lists the rows again and selects the row of the commit, keeping the previous selection when
     * the commit is null or not listed.
     */
    public void showCommit(@Nullable CommitId commitId)
    {
        // Before setSelection has given a changes view, nothing is listed and the selection stays
        // as it is.
        if (changesView == null) {
            return;
        }
        // Copied before clearing, because the old selection is matched against the new rows below.
        List previous = new ArrayList(selectedEntries);
        entries = collectEntries(commitId, sortOn);
        selectedEntries.clear();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            BranchInfo entry = (BranchInfo) it.next();
            // Rows match by commit id, so a commit still selects its new row object, and every row
            // of that commit is selected. A non-null commit that is not listed leaves nothing
            // selected.
            if (commitId != null ? commitId.equals(entry.getCommitId()) : containsCommit(previous, entry.getCommitId())) {
                selectedEntries.add(entry);
            }
        }
    }

    private static boolean containsCommit(List rows, CommitId commitId)
    {
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            if (((BranchInfo) it.next()).getCommitId().equals(commitId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the rows that a list of the editor shows, newest first, none of them selected.
     */
    public void setEntries(@NotNull List rows)
    {
        // The list is held as given, so later changes by the caller show through getFocusedCommit.
        entries = rows;
        selectedEntries.clear();
    }

    public void setSelectedCommits(@NotNull List rows)
    {
        selectedEntries.clear();
        selectedEntries.addAll(rows);
    }

    /**
     * The selected rows.
     */
    @NotNull
    public List getSelectedCommits()
    {
        // A read-only view of the live list, so later selection changes show through it.
        return Collections.unmodifiableList(selectedEntries);
    }

    /**
     * Every listed row, newest first.
     */
    @NotNull
    public List getFocusedCommit()
    {
        return Collections.unmodifiableList(entries);
    }
}
