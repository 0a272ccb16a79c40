package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

final class ShowCommitChangesAction extends NodeAction {
    private final ChangeDialogs dialogs;
    private final TaskRunner actionRunner;
    private final FileOptions repository;
    private final Context fileOptions;
    private final ShellProvider commitOptions;
    private final ViewOptions viewOptions;

    public ShowCommitChangesAction(ChangeDialogs dialogs, RevisionListModel model, TaskRunner actionRunner, FileOptions repository, ViewOptions viewOptions, Context fileOptions, @NotNull ShellProvider commitOptions) {
        super(model);
        this.dialogs = dialogs;
        this.actionRunner = actionRunner;
        this.repository = repository;
        this.viewOptions = viewOptions;
        this.fileOptions = fileOptions;
        this.commitOptions = commitOptions;
        model.addListener(this);
    }

    protected boolean canShowChanges(@NotNull RevisionListModel model) {
        // Enabled only if at least one ref qualifies under hasChanges.
        return collectChangedFiles(model).size() > 0;
    }

    protected void showChanges(@NotNull RevisionListModel model) {
        List changed = collectChangedFiles(model);
        // showChanges relies on canShowChanges having gated it, so an empty list here is treated
        // as a broken precondition.
        Guard.require(changed.size() > 0);
        // Confirmed with the file count before any work starts; declining submits nothing.
        if (!dialogs.confirm(changed.size(), "Show Changes", "show changes for", "Show Changes", fileOptions)) {
            return;
        }
        // The task copies the list, so it works on the refs as they were at submission.
        actionRunner.submit(new ShowChangesTask(changed, viewOptions, model.getProjectContext(), repository, commitOptions));
    }

    private List collectChangedFiles(@NotNull RevisionListModel model) {
        // Filtered refs take precedence. The single selected ref is used only when the filtered
        // list is empty.
        List refs = model.getFilteredRefs();
        if (refs.size() > 0) {
            // Filters a copy, so the list returned by the model is never modified.
            List filtered = new ArrayList(refs);
            Iterator iterator = filtered.iterator();
            while (iterator.hasNext()) {
                CommitData data = (CommitData)iterator.next();
                // Refs that fail hasChanges are removed, so a filtered list whose refs all fail
                // yields an empty result and never falls back to the selected ref.
                if (!hasChanges(data)) {
                    iterator.remove();
                }
            }
            return filtered;
        }
        else {
            CommitData selected = model.getSelectedRef();
            // A null selection yields an empty list, because hasChanges returns false for null.
            return hasChanges(selected) ? Collections.singletonList(selected) : Collections.emptyList();
        }
    }

    @Contract("null -> false")
    private boolean hasChanges(CommitData data) {
        if (data == null) {
            return false;
        }
        else {
            FileType type = data.getStatus();
            // Only files and submodules with at least one parent count as changed. Every other
            // status is excluded.
            if (type == FileType.FILE || type == FileType.SUBMODULE) {
                // A ref with no parents has nothing to compare against, so it is excluded.
                return data.getParents().size() > 0;
            }
            return false;
        }
    }

    @Override
    protected boolean isApplicable(EnabledToggleSetting setting) {
        // Enablement runs the same collection as showChanges, so both agree on which refs count.
        return canShowChanges((RevisionListModel)setting);
    }

    @Override
    protected void execute(Object o) {
        // The object must be a RevisionListModel, or the cast throws.
        showChanges((RevisionListModel)o);
    }
}
