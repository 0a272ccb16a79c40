package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgChangeset;

/**
 * Reads the log of a path of a Mercurial working copy with hg, off the SWT thread, and hands back
 * what shows it: a window listing the changesets that touched the path, newest first.
 */
final class HgLogCommand {
    private static final LogSink log = LogManager.getLogSink("norterex.hg.log");

    @NotNull
    private final RepositoryFile location;
    @NotNull
    private final File root;
    @NotNull
    private final ScopeCompanion scope;
    @NotNull
    private final ShellProvider shellProvider;

    /**
     * @param location      the root of the working copy and the path below it
     * @param scope         the project scope whose window states size the log window
     * @param rootSettings  the settings of the scope's roots; the plain log reads none of them
     * @param shellProvider the shell of the operation that started the log
     */
    HgLogCommand(@NotNull RepositoryFile location, @NotNull ScopeCompanion scope, @NotNull HgRootSettingsProvider rootSettings,
                 @NotNull ShellProvider shellProvider) {
        // rootSettings is neither checked nor kept; the plain log reads none of it.
        if (location == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (scope == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (shellProvider == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.location = location;
        // The root is taken once, here. Later changes to the project context do not move this
        // command.
        this.root = location.getProjectContext().getRoot();
        this.scope = scope;
        this.shellProvider = shellProvider;
    }

    /**
     * Reads the changesets of the path; an empty repository or a path that no changeset touched
     * gives a message instead of the log.
     */
    @NotNull
    public InitListener execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancel, @NotNull Context monitor)
            throws OperationException {
        final VfsPath path = location.getPath();
        log.info("Log " + root + " " + path);
        progress.setTitle("Reading the log of " + root.getName());

        // The session is opened here and closed in the finally below, on every path out of the
        // try, including the early return for an empty repository.
        GitDetector session = new GitDetector(root);
        session.open();
        final List changesets = new ArrayList();
        try {
            // With no revisions, range(0, count - 1) would be range(0, -1), so the method returns
            // before building it.
            int count = session.getRepository().getChangelog().getRevisionCount();
            if (count == 0) {
                return new MessageListener("No log information available.", "It seems you are on the initial commit.");
            }
            // Every revision is read, e.g. count 5 gives 0..4. Filtering by path happens here, one
            // changeset at a time.
            List all = new org.tmatesoft.hg.core.HgLogCommand(session.getRepository()).range(0, count - 1).execute();
            for (Iterator it = all.iterator(); it.hasNext(); ) {
                // Cancellation is checked once per changeset. The finally still closes the
                // session.
                if (cancel.isCancelled()) {
                    throw new OperationException("Reading the log of " + root + " was cancelled.");
                }
                HgChangeset changeset = (HgChangeset) it.next();
                if (touches(changeset, path)) {
                    changesets.add(changeset);
                }
            }
        } catch (RuntimeException e) {
            throw new OperationException("Reading the log of " + root + " failed.", e);
        } finally {
            session.close();
        }

        // An empty list means no changeset touched the path; the root never gets here, since it
        // matches every changeset.
        if (changesets.isEmpty()) {
            return new MessageListener("Path '" + PathUtils.toPlatformPath(path) + "' not found.",
                                       "No changeset of the repository touches the specified path.");
        }
        // Reversed so the window lists the newest changeset first.
        Collections.reverse(changesets);
        // The window is not built here, because this method runs off the SWT thread. The caller
        // runs the returned listener, which opens it.
        return new InitListener() {
            public void accept(Context context) {
                open(changesets);
            }
        };
    }

    /**
     * Whether the changeset changed the path: any changeset for the root, else one that changed
     * the file or a file below the directory.
     */
    private static boolean touches(@NotNull HgChangeset changeset, @NotNull VfsPath path) {
        // The root matches every changeset, even one that lists no affected files.
        if (path.isRoot()) {
            return true;
        }
        for (Iterator it = changeset.getAffectedFiles().iterator(); it.hasNext(); ) {
            VfsPath file = VfsPath.create((String) it.next());
            // A file path matches itself, and a directory path matches every file below it.
            if (path.isAncestorOrSelf(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the log window; it keeps its bounds in the scope's window state.
     */
    private void open(@NotNull List changesets) {
        // The window's parent is the parent of the shell that started the operation.
        final Shell shell = new Shell(shellProvider.getShell().getParentShell(), SWT.SHELL_TRIM);
        VfsPath path = location.getPath();
        shell.setText("Log - " + root.getName() + (path.isRoot() ? "" : " - " + PathUtils.toPlatformPath(path)));
        shell.setLayout(new FillLayout());

        Table table = new Table(shell, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        String[] titles = {"Revision", "Changeset", "Branch", "Author", "Date", "Message"};
        // These widths pair with titles by index, so both arrays must keep the same length and
        // order.
        int[] widths = {70, 110, 90, 150, 140, 400};
        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(titles[i]);
            column.setWidth(widths[i]);
        }
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (Iterator it = changesets.iterator(); it.hasNext(); ) {
            HgChangeset changeset = (HgChangeset) it.next();
            // Node ids are cut to their first 12 characters, and shorter ones are shown whole.
            String node = changeset.getNodeid().toString();
            String comment = changeset.getComment();
            // Only the first line of the commit message is shown, or the whole message when it has
            // no newline.
            int lineEnd = comment.indexOf('\n');
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] {String.valueOf(changeset.getRevisionIndex()), node.length() > 12 ? node.substring(0, 12) : node,
                                       changeset.getBranch(), changeset.getUser(), dateFormat.format(new Date(changeset.getDate().getRawTime())),
                                       lineEnd >= 0 ? comment.substring(0, lineEnd) : comment});
        }

        // "hg.log" keys the stored bounds. 800 by 500 is the size used before any bounds are
        // stored.
        final WindowState state = scope.getServices().getState("hg.log", 800, 500);
        state.applyBounds(shell);
        // Bounds are stored when the window closes, so the next log window opens where this one
        // was.
        shell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                state.storeBounds(shell);
            }
        });
        shell.open();
    }

    /**
     * Shows a message in place of the log.
     */
    private static final class MessageListener implements InitListener {
        private final String message;
        private final String details;

        MessageListener(String message, String details) {
            this.message = message;
            this.details = details;
        }

        public void accept(Context context) {
            ConflictChecker.showWithParent("Log", message, details, false, context);
        }
    }
}
