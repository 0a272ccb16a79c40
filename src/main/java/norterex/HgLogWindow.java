package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * One row of the graph: the changeset, its refs and its node, which GraphLayout puts in its
     * column with the connectors to the rows of its parents.
     */
    static final class Row implements RowContext {
        final Changeset changeset;
        final List refs;
        final RouteEndpoint node;

        Row(@NotNull Changeset changeset, @NotNull List refs) {
            this.changeset = changeset;
            this.refs = refs;
            this.node = new RouteEndpoint(changeset.getCommitId());
            node.setElement(this);
        }

        public String getTitle() {
            return changeset.getLabel();
        }

        public String getLabel() {
            return changeset.getLabel();
        }

        public Commit getLayout() {
            return node;
        }

        public Commit getCommit() {
            return node;
        }

        public org.eclipse.swt.graphics.Font getFont() {
            return null;
        }

        public String getText() {
            return changeset.getLabel();
        }
    }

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
        this.rows = layout(items);
    }

    @NotNull
    List getRows() {
        return rows;
    }

    /**
     * Lays the rows out as the Git log does: GraphLayout puts each changeset's node in a column
     * and links it to the rows of its parents, with lanes coloured from a ColorPalette.
     */
    @NotNull
    static List layout(@NotNull List items) {
        List result = new ArrayList();
        final Map rowsById = new LinkedHashMap();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            TreeItem2 item = (TreeItem2) it.next();
            Row row = new Row((Changeset) item.getRevisionData(), item.getChildren());
            rowsById.put(row.changeset.getCommitId(), row);
            result.add(row);
        }
        LayoutGraph parents = new LayoutGraph() {
            public Commit connectorOf(Object id, KeyFactory keys) {
                return ((Row) rowsById.get(id)).node;
            }

            public List getChildren(Object id) {
                Changeset changeset = ((Row) rowsById.get(id)).changeset;
                List shown = new ArrayList();
                for (CommitId parent : new CommitId[] {changeset.getParent(), changeset.getMergeParent()}) {
                    // GraphLayout tells nodes apart by identity: each parent is named by its row's own id.
                    if (parent != null && rowsById.containsKey(parent)) {
                        shown.add(((Row) rowsById.get(parent)).node.getData());
                    }
                }
                return shown;
            }

            public boolean hasPendingLayout(Object id) {
                return rowsById.containsKey(id);
            }

            public int getRow(Object id) {
                return ((Row) rowsById.get(id)).node.getWidth();
            }
        };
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
            Row row = (Row) it.next();
            for (Iterator refs = row.refs.iterator(); refs.hasNext(); ) {
                RevisionRef ref = (RevisionRef) refs.next();
                if (ref.getKind() != RefKind.GLOBAL_TAG && ref.getKind() != RefKind.LOCAL_TAG && !heads.containsKey(row.changeset.getBranch())) {
                    heads.put(row.changeset.getBranch(), row);
                }
            }
        }
        return heads;
    }

    /**
     * The text of the details panel for the row.
     */
    @NotNull
    static String describe(@NotNull Row row) {
        Changeset changeset = row.changeset;
        StringBuilder text = new StringBuilder();
        text.append("Changeset: ").append(changeset.getRevision()).append(':').append(changeset.getCommitId().getId());
        text.append("\nBranch: ").append(changeset.getBranch());
        appendParent(text, changeset.getParent());
        appendParent(text, changeset.getMergeParent());
        text.append("\nAuthor: ").append(changeset.getAuthor());
        if (changeset.getEmail().length() > 0) {
            text.append(" <").append(changeset.getEmail()).append('>');
        }
        if (!row.refs.isEmpty()) {
            text.append("\nRefs: ").append(refsText(row.refs));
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
            text.append(text.length() == 0 ? "" : ", ").append(((RevisionRef) it.next()).getName());
        }
        return text.toString();
    }

    /**
     * Opens the window on the SWT thread. The changeset selected in it becomes the model's
     * selected commit, on which the model's actions, offered in the graph's menu, work.
     */
    void open(@Nullable Shell parent, @NotNull final RepoModel model, @NotNull final ProjectContext repository) {
        final Shell shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM) : new Shell(SWT.SHELL_TRIM);
        shell.setText("Log - " + name);
        shell.setLayout(new FillLayout());
        SashForm main = new SashForm(shell, SWT.HORIZONTAL);
        final org.eclipse.swt.widgets.List branches = new org.eclipse.swt.widgets.List(main, SWT.SINGLE | SWT.V_SCROLL);
        SashForm right = new SashForm(main, SWT.VERTICAL);
        final Table table = new Table(right, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        final Text details = new Text(right, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        main.setWeights(new int[] {1, 4});
        right.setWeights(new int[] {3, 2});

        int graphWidth = 0;
        GC measure = new GC(table);
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            graphWidth = Math.max(graphWidth, ((Row) it.next()).node.layoutLineSimple(table.getItemHeight(), true, measure, NO_REFS, null));
        }
        measure.dispose();
        String[] titles = {"Graph", "Rev", "Branch", "Refs", "Author", "Message"};
        int[] widths = {graphWidth, 50, 90, 120, 130, 400};
        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(titles[i]);
            column.setWidth(widths[i]);
        }
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            Row row = (Row) it.next();
            TableItem item = new TableItem(table, SWT.NONE);
            item.setData(row);
            item.setText(new String[] {"", String.valueOf(row.changeset.getRevision()), row.changeset.getBranch(), refsText(row.refs),
                                       row.changeset.getAuthor(), row.changeset.getLabel()});
        }
        // The graph is painted as the Git log's graph column paints it, each node with a dot.
        final GraphColorScheme colors = new DefaultGraphColorScheme(new GraphColors());
        final PainterFactory dots = row -> GraphNodeStyle.dotStyle;
        table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                if (event.index == 0) {
                    ((Row) ((TableItem) event.item).getData()).node.layoutLine(event.height, true, event.gc, NO_REFS,
                        new ListRow(event.x, event.y, (event.detail & SWT.SELECTED) != 0, false, table.getEnabled(), table.isFocusControl(),
                                    table.getForeground(), colors, dots), null);
                }
            }
        });
        table.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Row row = (Row) ((TableItem) event.item).getData();
                details.setText(describe(row));
                TableItem[] selected = table.getSelection();
                if (selected.length == 2) {
                    selectPair(model, repository, (Row) selected[0].getData(), (Row) selected[1].getData());
                } else {
                    select(model, repository, row);
                }
            }
        });
        MenuBuilder menu = new MenuBuilder(false, shell);
        for (Iterator it = model.getActions().iterator(); it.hasNext(); ) {
            Action3 action = (Action3) it.next();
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
                int index = rows.indexOf(heads.get(branches.getItem(branches.getSelectionIndex())));
                table.setSelection(index);
                details.setText(describe((Row) rows.get(index)));
                select(model, repository, (Row) rows.get(index));
            }
        });
        if (!rows.isEmpty()) {
            table.setSelection(0);
            details.setText(describe((Row) rows.get(0)));
            select(model, repository, (Row) rows.get(0));
        }
        shell.setSize(900, 600);
        shell.open();
    }

    /**
     * Makes the row's changeset the model's selected commit, beside the selected repository.
     */
    static void select(@NotNull RepoModel model, @NotNull ProjectContext repository, @NotNull Row row) {
        model.setSelection(Collections.singleton(repository), Collections.singletonList(
            new ChangeEntry(repository, row.changeset.getCommitId(), VfsPath.ROOT, null, FileState.UNCHANGED, ChangeKind.CLEAN)));
    }

    /**
     * Makes two selected rows, the newer first, the model's selected commits as list rows, which
     * Change Refresh joins into one commit.
     */
    static void selectPair(@NotNull RepoModel model, @NotNull ProjectContext repository, @NotNull Row newer, @NotNull Row older) {
        GitDetector detector = new GitDetector(repository.getRootDirectory());
        model.setSelection(Collections.singleton(repository), Arrays.asList(
            new ListedChange(newer.changeset.getLabel(), detector.commitAt(newer.changeset.getRevision()), (RepoFile) repository),
            new ListedChange(older.changeset.getLabel(), detector.commitAt(older.changeset.getRevision()), (RepoFile) repository)));
    }
}
