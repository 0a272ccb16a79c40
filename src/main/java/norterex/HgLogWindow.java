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
    private static final int LANE_WIDTH = 14;

    /**
     * One row of the graph: the changeset, its refs, its lane and the commits that each lane
     * expects above and below it.
     */
    static final class Row {
        final Changeset changeset;
        final List refs;
        int lane;
        List above;
        List below;

        Row(@NotNull Changeset changeset, @NotNull List refs) {
            this.changeset = changeset;
            this.refs = refs;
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
     * Puts each changeset in a lane: a lane holds the commit expected next in it, so a changeset
     * continues the lane of its first child, its first parent stays in that lane and a merge's
     * second parent gets a lane of its own.
     */
    @NotNull
    static List layout(@NotNull List items) {
        List result = new ArrayList();
        List lanes = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            TreeItem2 item = (TreeItem2) it.next();
            Changeset changeset = (Changeset) item.getRevisionData();
            Row row = new Row(changeset, item.getChildren());
            CommitId id = changeset.getCommitId();
            int lane = lanes.indexOf(id);
            if (lane < 0) {
                lane = lanes.indexOf(null);
                if (lane < 0) {
                    lane = lanes.size();
                    lanes.add(id);
                } else {
                    lanes.set(lane, id);
                }
            }
            row.lane = lane;
            row.above = new ArrayList(lanes);
            // Other children's lanes end in this changeset.
            for (int i = 0; i < lanes.size(); i++) {
                if (i != lane && id.equals(lanes.get(i))) {
                    lanes.set(i, null);
                }
            }
            lanes.set(lane, changeset.getParent());
            CommitId second = changeset.getMergeParent();
            if (second != null && !lanes.contains(second)) {
                int free = lanes.indexOf(null);
                if (free < 0) {
                    lanes.add(second);
                } else {
                    lanes.set(free, second);
                }
            }
            while (!lanes.isEmpty() && lanes.get(lanes.size() - 1) == null) {
                lanes.remove(lanes.size() - 1);
            }
            row.below = new ArrayList(lanes);
            result.add(row);
        }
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

        int lanes = 1;
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            Row row = (Row) it.next();
            lanes = Math.max(lanes, Math.max(row.above.size(), row.below.size()));
        }
        String[] titles = {"Graph", "Rev", "Branch", "Refs", "Author", "Message"};
        int[] widths = {(lanes + 1) * LANE_WIDTH, 50, 90, 120, 130, 400};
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
        table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                if (event.index == 0) {
                    paint(event.gc, (Row) ((TableItem) event.item).getData(), event.x, event.y, event.height);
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

    /**
     * Draws the lanes of the row: each lane from the top to the middle, the lines into and out of
     * the changeset's dot, and each lane from the middle to the bottom.
     */
    private static void paint(@NotNull GC gc, @NotNull Row row, int x, int y, int height) {
        int middle = y + height / 2;
        int dot = x + LANE_WIDTH / 2 + row.lane * LANE_WIDTH;
        CommitId id = row.changeset.getCommitId();
        gc.setLineWidth(2);
        for (int i = 0; i < row.above.size(); i++) {
            Object expected = row.above.get(i);
            if (expected != null) {
                int laneX = x + LANE_WIDTH / 2 + i * LANE_WIDTH;
                gc.setForeground(gc.getDevice().getSystemColor(colorOf(i)));
                gc.drawLine(laneX, y, expected.equals(id) ? dot : laneX, middle);
            }
        }
        for (int i = 0; i < row.below.size(); i++) {
            Object expected = row.below.get(i);
            if (expected == null) {
                continue;
            }
            int laneX = x + LANE_WIDTH / 2 + i * LANE_WIDTH;
            gc.setForeground(gc.getDevice().getSystemColor(colorOf(i)));
            boolean parent = expected.equals(row.changeset.getParent()) || expected.equals(row.changeset.getMergeParent());
            int from = parent ? dot : x + LANE_WIDTH / 2 + Math.max(0, row.above.indexOf(expected)) * LANE_WIDTH;
            gc.drawLine(from, middle, laneX, y + height);
        }
        gc.setBackground(gc.getDevice().getSystemColor(colorOf(row.lane)));
        gc.fillOval(dot - 4, middle - 4, 9, 9);
    }

    private static int colorOf(int lane) {
        int[] colors = {SWT.COLOR_DARK_BLUE, SWT.COLOR_DARK_GREEN, SWT.COLOR_DARK_RED, SWT.COLOR_DARK_MAGENTA, SWT.COLOR_DARK_CYAN, SWT.COLOR_DARK_YELLOW};
        return colors[lane % colors.length];
    }
}
