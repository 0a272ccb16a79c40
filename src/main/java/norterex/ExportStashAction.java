package norterex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Saves the changes of the selected stash as a patch file: the difference between the commit the
 * stash was made on and the stashed working tree.
 */
final class ExportStashAction extends OperationGuard<ChangesViewModel> {
    public ExportStashAction(@NotNull ChangesViewModel model, @NotNull ActionContext context) {
        super(model, context);
        // The action registers itself with the model it acts on.
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && model.getSelectionState().isStashSelected();
    }

    @Override
    protected void execute() {
        // The selection is checked again when the action runs; on false nothing is exported.
        if (!model.requireStashSelected("Select the stash to export.")) {
            return;
        }
        StashItem item = model.getSelection().getSelectedStash();
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());
        Context context = actionContext.getDialogContext();
        // The suggested file is stash.patch in the repository root. Null means the dialog was
        // cancelled.
        File target = FileChooserDialog.createSave("Export Stash", (FileFilter) null, null)
            .resolve(new File(repository.getRootDir(), "stash.patch"), context);
        if (target == null) {
            return;
        }
        try {
            writePatch(repository.getRootDir(), item.getCommit(), target);
        } catch (IOException e) {
            ConflictChecker.showError("Export Stash", "The stash could not be exported to " + target + ".",
                e.getMessage(), false, context);
        }
    }

    private static void writePatch(@NotNull File root, @NotNull CommitId stash, @NotNull File target) throws IOException {
        // setMustExist(true) makes build fail with an exception when no Git directory is found,
        // instead of creating one.
        Repository git = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build();
        try {
            RevWalk walk = new RevWalk(git);
            // An existing target file is overwritten.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                RevCommit commit = walk.parseCommit(CommitIds.toObjectId(stash));
                // The first parent is the commit the stash was made on. Other parents of the stash
                // commit are left out of the patch.
                RevCommit base = walk.parseCommit(commit.getParent(0));
                DiffFormatter formatter = new DiffFormatter(out);
                formatter.setRepository(git);
                formatter.format(base.getTree(), commit.getTree());
                formatter.flush();
            } finally {
                // The stream and the walk are released even when parsing or formatting fails; the
                // repository is closed after them.
                out.close();
                walk.release();
            }
        } finally {
            git.close();
        }
    }
}
