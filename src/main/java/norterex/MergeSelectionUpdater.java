package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the selected commits together with the further parents of merge commits.
 */
final class MergeSelectionUpdater extends UiAction {
    private final CommitFilterView store;

    public MergeSelectionUpdater(@NotNull CommitFilterView store) {
        this.store = store;
        store.addListener(new RepositoryChangeListener(this));
        store.addChangeListener(new MergeSelectionRefresher(this));
        this.refresh();
    }

    /**
     * Reads the selection and the colouring again, when either changes.
     */
    public void refresh() {
        this.update();
    }

    @Override
    protected boolean isEnabled() {
        // Runs only with branch colouring, and only for a non-empty selection in which every node
        // has a commit id.
        if (!(this.store.getBaseScheme() instanceof DefaultGraphColorScheme)) {
            return false;
        } else {
            boolean any = false;
            Iterator i = this.store.getSelection().iterator();

            CommitNode node;
            do {
                if (!i.hasNext()) {
                    return any;
                }

                node = (CommitNode)i.next();
                if (node.getCommitId() == null) {
                    return false;
                }

                any = true;
            } while(true);
        }
    }

    @Override
    protected void execute() {
        List refs = new ArrayList();
        Iterator iterator = this.store.getSelection().iterator();

        while(iterator.hasNext()) {
            CommitNode node = (CommitNode)iterator.next();
            refs.add(Guard.requireNonNull(node.getCommitId()));
            LogEntry data = node.commit();
            if (data != null) {
                // also take the further parents of merge commits
                List parents = data.getParentIds();
                if (parents.size() > 1) {
                    int size = parents.size();

                    // Index 0 is the first parent, already on the selected line; e.g. a merge with
                    // 3 parents adds indexes 1 and 2.
                    for(int i = 1; i < size; ++i) {
                        refs.add(parents.get(i));
                    }
                }
            }
        }

        this.store.setRefs(refs);
        this.store.refreshTree();
    }
}
