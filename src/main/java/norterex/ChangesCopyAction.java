package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copy Path, Copy Name and Copy ID of the Git window: the absolute paths or the names of the
 * selected files of the file table, one a line, or else of the working tree selected in the
 * repository tree; the ID is the full ID of the commit selected in the Pushable Commits panel.
 */
final class ChangesCopyAction extends OperationGuard<ChangesViewModel> {
    /** What is copied. */
    enum Mode {
        PATH, NAME, ID
    }

    @NotNull
    private final Mode mode;

    ChangesCopyAction(@NotNull ChangesViewModel model, @NotNull ActionContext context, @NotNull Mode mode) {
        super(model, context);
        this.mode = mode;
        model.register(this);
    }

    @Override
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        // Applicability and the copied text come from the same getText, so what enables the action
        // is what gets copied.
        return getText(model) != null;
    }

    @Override
    protected void performAction(@NotNull ChangesViewModel model) {
        UiUtils.copyToClipboard(getText(model), Display.getDefault());
    }

    /**
     * The text that the action copies for the model's current selection, or null when there is
     * nothing to copy.
     */
    @Nullable
    String getText(@NotNull ChangesViewModel model) {
        // ID ignores the file table: it needs exactly one pending commit, and anything but a
        // CommitTarget gives null.
        if (mode == Mode.ID) {
            BranchSelection pending = model.getPendingCommits();
            Object commit = pending != null && pending.size() == 1 ? pending.getSelectedBranches().iterator().next() : null;
            return commit instanceof CommitTarget ? ((CommitTarget) commit).getCommit().getValue() : null;
        }
        // Selected files take precedence; the repository root is used only when the change filter
        // has no refs.
        if (model.getChangeFilter().hasRefs()) {
            return getText(model.getChangeFilter().getChanges(), mode == Mode.PATH);
        }
        GitRepositorySnapshot repository = model.getRepository();
        if (repository == null) {
            return null;
        }
        File root = repository.getRootDirectory();
        return mode == Mode.PATH ? root.getAbsolutePath() : root.getName();
    }

    /**
     * The absolute paths, or the names, of the files of the working trees, one a line.
     */
    @NotNull
    static String getText(@NotNull List files, boolean absolute) {
        StringBuilder text = new StringBuilder();
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            ProjectLocation file = (ProjectLocation) it.next();
            // The newline goes between entries only, so one file gives its path with no line break
            // and an empty list gives an empty string.
            if (text.length() > 0) {
                text.append('\n');
            }
            // The absolute form joins the project root and the relative path, e.g. root /work/repo
            // and src/A.java give /work/repo/src/A.java.
            text.append(absolute ? new File(file.getProjectContext().getRootDirectory(), file.getPath().getRelativePath()).getAbsolutePath()
                                 : file.getPath().getName());
        }
        return text.toString();
    }
}
