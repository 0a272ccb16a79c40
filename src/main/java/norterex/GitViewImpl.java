package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git part of the log view: lists the working trees of the shown GitProject with the branch of
 * each and the count of its changed files, which are read with JGit in the background.
 */
final class GitViewImpl implements LogViewDelegate {
    private static final LogSink log = LogManager.getLogSink("norterex.git.view");

    @NotNull
    private final ProjectServices services;
    @NotNull
    private final RepositoryWindow view;
    @NotNull
    private final KeyStrokeTable keyStrokes;
    @NotNull
    private final ActionRegistry2 actions = new ActionRegistry2();
    @Nullable
    private Table table;
    @Nullable
    private GitProject project;

    GitViewImpl(@NotNull ProjectServices services, @NotNull RepositoryWindow view, @NotNull KeyStrokeTable keyStrokes) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (keyStrokes == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.services = services;
        this.view = view;
        this.keyStrokes = keyStrokes;
    }

    @NotNull
    public Control createControl(@NotNull LayoutComposite parent) {
        table = new Table(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        String[] titles = {"Working Tree", "Branch", "Changed Files", "Location"};
        int[] widths = {160, 120, 100, 320};
        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(titles[i]);
            column.setWidth(widths[i]);
        }
        return table;
    }

    /**
     * Registers the actions of the view and gives them their key strokes.
     */
    public void prepare() {
        Action3 refresh = new Action3("Refresh") {
            protected void execute() {
                resetView();
            }

            protected boolean isEnabled() {
                return project != null;
            }
        };
        refresh.setActionId(Strings.WINDOW_REFRESH);
        refresh.setTooltip("Reads the state of the working trees again");
        actions.register(refresh);
        for (Iterator it = actions.values().iterator(); it.hasNext(); ) {
            keyStrokes.applyTo((Action3) it.next());
        }
    }

    /**
     * The view's actions change no tool bar of their own, so there is nothing to attach.
     */
    public void attach(@NotNull Shell shell, @NotNull ToolBarProvider toolBarProvider) {
    }

    public void dispose() {
        project = null;
        if (table != null && !table.isDisposed()) {
            table.dispose();
        }
    }

    /**
     * The view holds nothing unsaved, so it never keeps the window open.
     */
    public boolean canClose(boolean restart) {
        return true;
    }

    /**
     * Reads the state of the shown working trees again.
     */
    public void resetView() {
        fill();
    }

    public void setInput(@Nullable CloneHolder holder, boolean setTitle) {
        project = (GitProject) holder;
        if (project != null && setTitle) {
            view.setTitle(project.getName());
        }
        for (Iterator it = actions.values().iterator(); it.hasNext(); ) {
            ((Action3) it.next()).updateEnabledState();
        }
        fill();
    }

    @NotNull
    public ActionRegistry2 getActionRegistry() {
        return actions;
    }

    /**
     * The tool bar of the Git window, as the session store holds it for the current repository.
     */
    @NotNull
    public ToolbarStructure getToolbarStructure() {
        ToolbarStructure structure = services.getWorkingTree();
        if (structure == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return structure;
    }

    /**
     * Lists the working trees at once and reads their state in the background; a row is filled in
     * when its state arrives, unless the input changed meanwhile.
     */
    private void fill() {
        final Table rows = table;
        if (rows == null || rows.isDisposed()) {
            return;
        }
        rows.removeAll();
        final GitProject shown = project;
        if (shown == null) {
            return;
        }
        for (final File root : shown.getWorkingTreeSet()) {
            final TableItem item = new TableItem(rows, SWT.NONE);
            item.setText(new String[] {root.getName(), "", "", root.getAbsolutePath()});
            Thread reader = new Thread("Reading " + root) {
                public void run() {
                    final String[] state = readState(root);
                    Fonts.runInSwtThread(new Runnable() {
                        public void run() {
                            if (!item.isDisposed() && project == shown) {
                                item.setText(1, state[0]);
                                item.setText(2, state[1]);
                            }
                        }
                    });
                }
            };
            reader.setDaemon(true);
            reader.start();
        }
    }

    /**
     * The branch and the count of changed files of the working tree, or the failure in their place.
     */
    @NotNull
    private static String[] readState(@NotNull File root) {
        try {
            Git git = Git.open(root);
            try {
                String branch = git.getRepository().getBranch();
                Status status = git.status().call();
                int changed = status.getAdded().size() + status.getChanged().size() + status.getRemoved().size()
                        + status.getMissing().size() + status.getModified().size() + status.getUntracked().size()
                        + status.getConflicting().size();
                return new String[] {branch == null ? "" : branch, String.valueOf(changed)};
            } finally {
                git.getRepository().close();
            }
        } catch (IOException e) {
            log.warn("Reading the state of " + root + " failed: " + e.getMessage());
            return new String[] {"", "not a Git working tree"};
        } catch (GitAPIException e) {
            log.warn("Reading the state of " + root + " failed: " + e.getMessage());
            return new String[] {"", String.valueOf(e.getMessage())};
        }
    }
}
