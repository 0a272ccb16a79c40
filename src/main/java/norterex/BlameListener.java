package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Blame action: asks for a file of the repository and shows who last changed each of its
 * lines, at HEAD for the selected repository of the main window, or at a given revision.
 */
final class BlameListener extends OperationGuard<ChangesViewModel> {
    /** Whether blame follows the file through renames; kept in the settings store. */
    private static final String FOLLOW_RENAMES_KEY = "blame.followRenames";

    @NotNull
    private final BooleanStore settings;
    /** The preferences' date formats, which the blame frame shows its dates in. */
    @NotNull
    private final DateFormatProvider dateFormats;

    public BlameListener(@NotNull ChangesViewModel model, @NotNull ActionScope scope, @NotNull BooleanStore settings,
                         @NotNull DateFormatProvider dateFormats) {
        super(model, scope);
        if (settings == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        this.dateFormats = dateFormats;
        model.addAction(this);
    }

    /** Enabled for a single selected repository. */
    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && model.getRepository() != null;
    }

    @Override
    protected void execute() {
        GitRepositorySnapshot repository = model.getRepository();
        if (repository == null) {
            return;
        }
        // Null revision means HEAD. Passing the main window's holder makes the blame open in a
        // frame.
        open(repository, null, actionContext, settings, model.getView().getHolder(), dateFormats);
    }

    /**
     * Asks for a file of the repository and shows its blame at the revision; without a window to
     * open a blame frame in, the lines are shown in a message.
     */
    public static void start(@NotNull ProjectContext repository, @Nullable Revision revision,
                             @NotNull ActionContext context, @NotNull BooleanStore settings) {
        // No owner and no date formats, so the result is shown as a message.
        open(repository, revision, context, settings, null, null);
    }

    private static void open(@NotNull final ProjectContext repository, @Nullable final Revision revision,
                             @NotNull ActionContext context, @NotNull BooleanStore settings, @Nullable AppWindow owner,
                             @Nullable DateFormatProvider dateFormats) {
        final Context parent = context.getDialogContext();
        File root = repository.getRootDirectory();
        FileDialog dialog = new FileDialog(parent.getParentShell(), SWT.OPEN);
        dialog.setText("Blame");
        dialog.setFilterPath(root.getAbsolutePath());
        // Null when the dialog is cancelled.
        String chosen = dialog.open();
        if (chosen == null) {
            return;
        }
        // Null when the chosen file lies outside the repository root.
        final VfsPath path = PathUtils.relativizeFile(root, new File(chosen));
        if (path == null) {
            ConflictChecker.showWithParent("Blame", "Could not show the blame.",
                    "'" + chosen + "' is not inside '" + root + "'.", true, parent);
            return;
        }
        show(repository, revision, path, settings.getBoolean(FOLLOW_RENAMES_KEY, true), parent, owner, dateFormats);
    }

    /**
     * Shows the blame of the file at the revision in a new blame frame of the owner, or without
     * an owner in a message.
     */
    static void show(@NotNull final ProjectContext repository, @Nullable final Revision revision, @NotNull final VfsPath path,
                     final boolean followRenames, @NotNull Context parent, @Nullable AppWindow owner,
                     @Nullable DateFormatProvider dateFormats) {
        // outcome[0] receives the BlameResult. outcome[1] receives either the error message or, on
        // success, the commit blamed from. showWhile runs the runnable on this thread, so both are
        // set before they are read.
        final Object[] outcome = new Object[2];
        BusyIndicator.showWhile(parent.getParentShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    outcome[0] = blame(repository, revision, path, followRenames, outcome);
                } catch (IOException | GitAPIException e) {
                    outcome[1] = e.getMessage();
                }
            }
        });
        BlameResult result = (BlameResult) outcome[0];
        // A null result with a text in outcome[1] comes from an exception. Without one, the start
        // commit or the file was not found.
        if (result == null) {
            ConflictChecker.showWithParent("Blame", "Could not show the blame of '" + path.getRelativePath() + "'.",
                    outcome[1] != null ? String.valueOf(outcome[1]) : "The file does not exist in this revision.", true, parent);
            return;
        }
        // A non-null result means blame stored the CommitId here.
        CommitId commitId = (CommitId) outcome[1];
        BlameSource source = new BlameSource(repository, path);
        if (owner != null) {
            new BlameFrame(source, commitId, result, owner, repository, dateFormats).open();
        } else {
            ConflictChecker.showWithParent("Blame", source.getPathText() + " at " + CommitIds.abbreviate(commitId),
                    format(result), false, parent);
        }
    }

    /**
     * Blames the file at the revision, HEAD when none is given; the commit blamed from is left in
     * outcome[1]. Null when the repository is empty or the file does not exist there.
     */
    @Nullable
    private static BlameResult blame(@NotNull ProjectContext repository, @Nullable Revision revision, @NotNull VfsPath path,
                                     boolean followRenames, @NotNull Object[] outcome) throws IOException, GitAPIException {
        Git git = Git.open(repository.getRootDirectory());
        try {
            ObjectId start;
            // A RevisionAlias is resolved directly. Any other revision is resolved by name, and
            // HEAD is used when none is given.
            if (revision instanceof RevisionAlias) {
                start = ((RevisionAlias) revision).resolve().toObjectId();
            } else {
                start = git.getRepository().resolve(revision != null ? revision.getName() : Constants.HEAD);
            }
            // Null for an empty repository or a name that does not resolve.
            if (start == null) {
                return null;
            }
            BlameResult result = git.blame()
                    .setFilePath(path.getRelativePath())
                    .setStartCommit(start)
                    .setFollowFileRenames(followRenames)
                    .call();
            // Null when the file does not exist at the start commit.
            if (result == null) {
                return null;
            }
            // Fills in the source of every line before the table or text reads them.
            result.computeAll();
            // Set only on success, so the caller can tell a commit id from an error text by
            // whether the result is null.
            outcome[1] = CommitIds.of(start);
            return result;
        } finally {
            // Closed on both the success and failure paths.
            git.getRepository().close();
        }
    }

    /** One line per line of the file: commit, author, date and text. */
    @NotNull
    private static String format(@NotNull BlameResult result) {
        // A fixed short format; the message ignores the preferences' date formats.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        StringBuilder text = new StringBuilder();
        int count = result.getResultContents().size();
        for (int i = 0; i < count; i++) {
            RevCommit commit = result.getSourceCommit(i);
            // A line without a source commit gets only the tab and its text.
            if (commit != null) {
                // The commit id is abbreviated to 7 hex digits.
                text.append(commit.getId().abbreviate(7).name()).append(' ')
                    .append(commit.getAuthorIdent().getName()).append(' ')
                    .append(dateFormat.format(commit.getAuthorIdent().getWhen()));
            }
            text.append('\t').append(result.getResultContents().getString(i)).append('\n');
        }
        return text.toString();
    }
}
