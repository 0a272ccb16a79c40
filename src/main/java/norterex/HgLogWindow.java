package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.util.CompareUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log window of a Mercurial repository: the branches with their heads, the commit graph of
 * the rows that a LogModel loaded (each changeset in its lane, with the lines to its parents) and
 * the details of the selected changeset.
 */
final class HgLogWindow {
    /** The refs have a column of their own, so the graph draws none beside a node. */
    private static final LayoutProvider NO_REFS = row -> Collections.emptyList();

    @NotNull
    private final String name;
    @NotNull
    private final List rows;

    /**
     * @param name  the name of the repository, for the title
     * @param items the rows of a loaded LogModel, newest first
     */
    HgLogWindow(@NotNull String name, @NotNull List items) {
        this.name = name;
        // Rows are laid out once, here. getRows hands back this same list each time.
        this.rows = layout(items);
    }

    @NotNull
    List getRows() {
        return rows;
    }

    /**
     * Lays the rows out as the Git log does: GraphLayout puts each changeset's node in a column
     * and links it to the rows of its parents, with lanes coloured from a ColorPalette. Each row is
     * a HgChangesetRow over a node whose data is the loaded item.
     */
    @NotNull
    static List layout(@NotNull List items) {
        List result = new ArrayList();
        // A LinkedHashMap keeps the item order. The lookups below use commit ids, so a key seen
        // twice keeps only the later row, while result keeps both.
        final Map rowsById = new LinkedHashMap();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            HgChangesetRow row = new HgChangesetRow(new RouteEndpoint(it.next()));
            rowsById.put(row.getDescriptor(), row);
            result.add(row);
        }
        LayoutGraph parents = new LayoutGraph() {
            public Commit connectorOf(Object id, KeyFactory keys) {
                return row(id).getCommit();
            }

            public List getChildren(Object id) {
                Changeset changeset = row(id).getChangeset();
                List shown = new ArrayList();
                // The second parent is the merge parent. Either may be null, and a parent outside
                // the loaded rows is left out, so no line is drawn to it.
                for (CommitId parent : new CommitId[] {changeset.getParent(), changeset.getMergeParent()}) {
                    // GraphLayout tells nodes apart by identity: each parent is named by its row's own item.
                    if (parent != null && rowsById.containsKey(parent)) {
                        shown.add(((HgChangesetRow) rowsById.get(parent)).getCommit().getData());
                    }
                }
                return shown;
            }

            public boolean hasPendingLayout(Object id) {
                // Every loaded row counts as pending, so all of them take part in the layout.
                return rowsById.containsKey(((LogRevisionRow) id).getCommitId());
            }

            public int getRow(Object id) {
                return row(id).getCommit().getWidth();
            }

            private HgChangesetRow row(Object id) {
                return (HgChangesetRow) rowsById.get(((LogRevisionRow) id).getCommitId());
            }
        };
        // The rows in result are laid out in place and keep their order.
        new GraphLayout(parents, new LayoutConfig(Integer.MAX_VALUE, ColorPalette.create())).layoutRows(result, new ArrayList(), 0);
        return result;
    }

    /**
     * The branches of the rows, each with the row of its newest head.
     */
    @NotNull
    static Map branchHeads(@NotNull List rows) {
        Map heads = new LinkedHashMap();
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            HgChangesetRow row = (HgChangesetRow) it.next();
            for (Iterator refs = row.getTags().iterator(); refs.hasNext(); ) {
                RevisionRef ref = (RevisionRef) refs.next();
                // The key is the changeset's branch, not the ref's name. Tags never name a branch,
                // and the first row seen wins, which in newest-first rows is the newest one. A row
                // with no refs names no branch.
                if (ref.getKind() != RefKind.GLOBAL_TAG && ref.getKind() != RefKind.LOCAL_TAG && !heads.containsKey(row.getChangeset().getBranch())) {
                    heads.put(row.getChangeset().getBranch(), row);
                }
            }
        }
        return heads;
    }

    /**
     * The text of the details panel for the row.
     */
    @NotNull
    static String describe(@NotNull HgChangesetRow row) {
        Changeset changeset = row.getChangeset();
        StringBuilder text = new StringBuilder();
        // This gives "revision:id", e.g. "Changeset: 12:" followed by the full id.
        text.append("Changeset: ").append(changeset.getRevision()).append(':').append(changeset.getCommitId().getId());
        text.append("\nBranch: ").append(changeset.getBranch());
        appendParent(text, changeset.getParent());
        appendParent(text, changeset.getMergeParent());
        text.append("\nAuthor: ").append(changeset.getAuthor());
        // Angle brackets are added only for a non-empty email.
        if (changeset.getEmail().length() > 0) {
            text.append(" <").append(changeset.getEmail()).append('>');
        }
        if (!row.getTags().isEmpty()) {
            text.append("\nRefs: ").append(refsText(row.getTags()));
        }
        text.append("\n\n").append(changeset.getMessage());
        return text.toString();
    }

    private static void appendParent(@NotNull StringBuilder text, @Nullable CommitId parent) {
        if (parent != null) {
            text.append("\nParent: ").append(parent.getId());
        }
    }

    @NotNull
    private static String refsText(@NotNull List refs) {
        StringBuilder text = new StringBuilder();
        for (Iterator it = refs.iterator(); it.hasNext(); ) {
            // The names are joined with ", " and no leading separator, e.g. "default, tip".
            text.append(text.length() == 0 ? "" : ", ").append(((RevisionRef) it.next()).getName());
        }
        return text.toString();
    }

    /**
     * Opens the window on the SWT thread. The changeset selected in it becomes the model's
     * selected commit, on which the model's actions, offered in the graph's menu, work.
     */
    void open(@Nullable Shell parent, @NotNull final RepoModel model, @NotNull final ProjectContext repository) {
        // Without a parent the window is a top-level shell.
        final Shell shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM) : new Shell(SWT.SHELL_TRIM);
        shell.setText("Log - " + name);
        shell.setLayout(new FillLayout());
        SashForm main = new SashForm(shell, SWT.HORIZONTAL);
        final org.eclipse.swt.widgets.List branches = new org.eclipse.swt.widgets.List(main, SWT.SINGLE | SWT.V_SCROLL);
        SashForm right = new SashForm(main, SWT.VERTICAL);
        final Table table = new Table(right, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        final Text details = new Text(right, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        // The branch list takes 1 part in 5 of the width. The table takes 3 parts in 5 of the
        // height, the details 2.
        main.setWeights(new int[] {1, 4});
        right.setWeights(new int[] {3, 2});

        // The graph column is as wide as the widest laid-out line at the table's item height. The
        // GC is disposed once measured.
        int graphWidth = 0;
        GC measure = new GC(table);
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            graphWidth = Math.max(graphWidth, ((HgChangesetRow) it.next()).getCommit().layoutLineSimple(table.getItemHeight(), true, measure, NO_REFS, null));
        }
        measure.dispose();
        // The branch, author and email cells are the texts of their column providers.
        NamedProvider branch = new BranchComparingProvider();
        NamedProvider author = new AuthorComparingProvider();
        NamedProvider email = new EmailComparingProvider();
        String[] titles = {"Graph", "Rev", branch.getTitle(), "Refs", author.getTitle(), email.getTitle(), "Message"};
        int[] widths = {graphWidth, 50, 90, 120, 130, 150, 400};
        TableColumn[] columns = new TableColumn[titles.length];
        for (int i = 0; i < titles.length; i++) {
            columns[i] = new TableColumn(table, SWT.LEFT);
            columns[i].setText(titles[i]);
            columns[i].setWidth(widths[i]);
        }
        // A click on the Rev or Author header sorts the rows by it, a second click the other way.
        final List shown = new ArrayList(rows);
        // A one-element array lets the callback reach the sorter that is assigned on the same
        // line.
        final TableSorter[] sorter = new TableSorter[1];
        sorter[0] = new TableSorter(table, () -> {
            shown.sort(sorter[0].getComparator());
            // Items are rebuilt in shown's order, so a table index always matches a position in
            // shown.
            table.removeAll();
            fill(table, shown, branch, author, email);
        });
        // Rev sorts by revision number, and reverse flips the result for the second click.
        sorter[0].registerColumn(columns[1], (a, b, reverse) -> CompareUtils.reverseIf(Integer.compare(
            ((HgChangesetRow) a).getChangeset().getRevision(), ((HgChangesetRow) b).getChangeset().getRevision()), reverse));
        sorter[0].registerColumn(columns[4], author);
        fill(table, shown, branch, author, email);
        // The graph is painted as the Git log's graph column paints it, each node with a dot.
        final GraphColorScheme colors = new DefaultGraphColorScheme(new GraphColors());
        final PainterFactory dots = row -> GraphNodeStyle.dotStyle;
        table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                // Only the Graph column is painted here. Its item text is empty, and the other
                // columns show their item text.
                if (event.index == 0) {
                    ((HgChangesetRow) ((TableItem) event.item).getData()).getCommit().layoutLine(event.height, true, event.gc, NO_REFS,
                        new ListRow(event.x, event.y, (event.detail & SWT.SELECTED) != 0, false, table.getEnabled(), table.isFocusControl(),
                                    table.getForeground(), colors, dots), null);
                }
            }
        });
        table.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                HgChangesetRow row = (HgChangesetRow) ((TableItem) event.item).getData();
                // The details follow the row that fired the event, not the first selected one.
                details.setText(describe(row));
                TableItem[] selected = table.getSelection();
                // Exactly two selected rows are passed with the higher revision first. Any other
                // count selects only the clicked row.
                if (selected.length == 2) {
                    HgChangesetRow first = (HgChangesetRow) selected[0].getData();
                    HgChangesetRow second = (HgChangesetRow) selected[1].getData();
                    if (first.getChangeset().getRevision() >= second.getChangeset().getRevision()) {
                        selectPair(model, repository, first, second);
                    } else {
                        selectPair(model, repository, second, first);
                    }
                } else {
                    select(model, repository, row);
                }
            }
        });
        MenuBuilder menu = new MenuBuilder(false, shell);
        for (Iterator it = model.getActions().iterator(); it.hasNext(); ) {
            UiAction action = (UiAction) it.next();
            // Actions with no name are left out of the menu.
            if (action.getName() != null && action.getName().length() > 0) {
                menu.add(action);
            }
        }
        table.setMenu(menu.getMenu());
        final Map heads = branchHeads(rows);
        for (Iterator it = heads.keySet().iterator(); it.hasNext(); ) {
            branches.add((String) it.next());
        }
        branches.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // The index is looked up in shown, not rows, so the branch head is found after a
                // sort too.
                int index = shown.indexOf(heads.get(branches.getItem(branches.getSelectionIndex())));
                table.setSelection(index);
                details.setText(describe((HgChangesetRow) shown.get(index)));
                select(model, repository, (HgChangesetRow) shown.get(index));
            }
        });
        // With no rows, nothing is selected and the details stay empty.
        if (!rows.isEmpty()) {
            table.setSelection(0);
            details.setText(describe((HgChangesetRow) rows.get(0)));
            select(model, repository, (HgChangesetRow) rows.get(0));
        }
        // The size is fixed and not stored, unlike the bounds of the plain log window.
        shell.setSize(900, 600);
        shell.open();
    }

    private static void fill(@NotNull Table table, @NotNull List rows, @NotNull NamedProvider branch, @NotNull NamedProvider author,
                             @NotNull NamedProvider email) {
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            HgChangesetRow row = (HgChangesetRow) it.next();
            TableItem item = new TableItem(table, SWT.NONE);
            item.setData(row);
            item.setText(new String[] {"", String.valueOf(row.getChangeset().getRevision()), branch.getText(row), refsText(row.getTags()),
                                       author.getText(row), email.getText(row), row.getChangeset().getLabel()});
        }
    }

    /**
     * Makes the row's changeset the model's selected commit, beside the selected repository.
     */
    static void select(@NotNull RepoModel model, @NotNull ProjectContext repository, @NotNull HgChangesetRow row) {
        // The selection is the whole changeset: the root path as a clean, unchanged entry.
        model.setSelection(Collections.singleton(repository), Collections.singletonList(
            new ChangeEntry(repository, row.getChangeset().getCommitId(), VfsPath.ROOT, null, FileState.UNCHANGED, ChangeKind.CLEAN)));
    }

    /**
     * Makes two selected rows, the newer first, the model's selected commits as list rows, which
     * Change Refresh joins into one commit.
     */
    static void selectPair(@NotNull RepoModel model, @NotNull ProjectContext repository, @NotNull HgChangesetRow newer, @NotNull HgChangesetRow older) {
        // The commits are looked up by revision number under the repository's root directory.
        GitDetector detector = new GitDetector(repository.getRootDirectory());
        model.setSelection(Collections.singleton(repository), Arrays.asList(
            new ListedChange(newer.getChangeset().getLabel(), detector.commitAt(newer.getChangeset().getRevision()), (RepoFile) repository),
            new ListedChange(older.getChangeset().getLabel(), detector.commitAt(older.getChangeset().getRevision()), (RepoFile) repository)));
    }
}
