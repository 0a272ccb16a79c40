package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Pushable Commits tool window of the Git window: the commits of the selected working tree's
 * HEAD that no remote-tracking branch holds, newest first, in the history editor's columns. The
 * rows selected in it are the pending commits that Join Commits, Edit Commit Message and Reset act
 * on; a row dragged onto another is moved there by the window's Reorder action, below it or,
 * dropped on its upper edge or dragged upwards, above it.
 */
final class PendingCommitsPanel {
  private final HistoryEditor editor;
  private final SettingsProvider settings;
  /** The window's Reorder action, which moves a dropped row; null before the window has actions. */
  private final Supplier reorder;
  @Nullable
  private ChangesViewModel model;
  @Nullable
  private TableViewer viewer;
  @Nullable
  private GitRepositorySnapshot repository;
  /** The HEAD and remote-tracking refs the rows were read for. */
  @Nullable
  private String shownState;
  /** The rows as the table shows them (BranchInfo) and as the editor lists them (PendingCommit). */
  private List rows = Collections.emptyList();
  /**
   * Parallel to rows: entry i wraps row i, so table indices map straight onto targets.
   */
  private List targets = Collections.emptyList();

  PendingCommitsPanel(@NotNull HistoryEditor editor, @NotNull SettingsProvider settings, @NotNull Supplier reorder) {
    this.editor = editor;
    this.settings = settings;
    this.reorder = reorder;
    // A rewritten history is read again.
    editor.addListener(() -> {
      // Clearing the state forces show to read again, even though HEAD and the remote refs are
      // unchanged.
      shownState = null;
      show(repository);
    });
  }

  /**
   * The dock item of the panel; its control is built when the item is shown.
   */
  @NotNull
  public FocusablePanel create(@NotNull String id, @NotNull FocusManager focusManager) {
    return new FocusablePanel(id, "Pushable Commits", focusManager) {
      @Override
      protected Control createControl(Composite parent) {
        BorderFrame frame = BorderFrame.createChecked(parent);
        TableViewer table = new TableViewer(frame.getComposite(), SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer = table;
        table.getTable().setHeaderVisible(true);
        // Only the column specs of the first panel list are used to build the table.
        for (Iterator it = ((List) editor.createPanels(settings, row -> null).getFirst()).iterator(); it.hasNext(); ) {
          ColumnSpec column = (ColumnSpec) it.next();
          TableViewerColumn tableColumn = new TableViewerColumn(table, SWT.LEFT);
          tableColumn.getColumn().setText(column.getTitle());
          tableColumn.getColumn().setWidth(160);
          tableColumn.setLabelProvider(column.getLabelProvider());
        }
        table.setContentProvider(ArrayContentProvider.getInstance());
        // rows may still be empty when the control is built after a show; later shows set the
        // input again.
        table.setInput(rows);
        table.addSelectionChangedListener(event -> select());
        addReorder(table);
        return frame.applyPadding();
      }

      @Override
      protected Set focusControls() {
        return viewer != null ? Collections.singleton(viewer.getTable()) : Collections.emptySet();
      }
    };
  }

  /**
   * Lists the pushable commits of the repository that the model selects, whenever it changes.
   */
  public void follow(@NotNull ChangesViewModel changesModel) {
    model = changesModel;
    changesModel.addObserver(new ModelObserver(changesModel) {
      // Takes every change; show itself returns early when nothing relevant changed.
      protected boolean accepts(Object source) {
        return true;
      }

      protected void update(Object source) {
        show(changesModel.getSingleSelectedBranch());
      }
    });
  }

  /**
   * Lists the commits of the repository's HEAD that no remote-tracking branch holds; nothing is
   * read again while HEAD and those branches stay as they were.
   */
  void show(@Nullable GitRepositorySnapshot shown) {
    // The empty state stands for "no repository", which lets a repeated null call return early.
    String state = "";
    List newRows = new ArrayList();
    // A working tree whose repository is gone (its folder deleted) has no commits to list.
    if (shown != null && !LocalGitRepository.hasObjectDatabase(shown.getRootDir(), FS.DETECTED)) {
      shown = null;
    }
    // On the first call shownState is null, so a null repository still clears the table once.
    if (shown == null && state.equals(shownState)) {
      return;
    }
    if (shown != null) {
      LocalGitRepository local = new RepositoryCacheImpl().get(shown.getRootDir());
      RevWalk walk = new RevWalk(local.getRepository());
      try {
        Repository git = local.getRepository();
        ObjectId head = git.resolve(Constants.HEAD);
        // The key holds the root, HEAD and every remote-tracking ref with its id; a change to any
        // of them walks again. A missing HEAD appears as "null".
        StringBuilder key = new StringBuilder(shown.getRootDir() + " " + head);
        // Without HEAD nothing is marked as a start, so the walk yields no commits.
        if (head != null) {
          walk.markStart(walk.parseCommit(head));
        }
        for (Iterator it = git.getRefDatabase().getRefs(Constants.R_REMOTES).values().iterator(); it.hasNext(); ) {
          Ref ref = (Ref) it.next();
          key.append(' ').append(ref.getName()).append(' ').append(ref.getObjectId().getName());
          // Commits reachable from any remote-tracking branch are left out of the walk.
          walk.markUninteresting(walk.parseCommit(ref.getObjectId()));
        }
        state = key.toString();
        // Same state as shown, so the current rows stay as they are.
        if (state.equals(shownState)) {
          return;
        }
        List commits = new ArrayList();
        for (RevCommit commit : walk) {
          commits.add(commit);
        }
        // Walked oldest first, so that SortKey.create builds increasing keys.
        Collections.reverse(commits);
        SortKey lastSortKey = null;
        for (Iterator it = commits.iterator(); it.hasNext(); ) {
          CommitInfo commit = local.getCommitDetails((RevCommit) it.next());
          Date date = commit.getCommitterDate();
          // A missing committer date counts as 0.
          lastSortKey = SortKey.create(date != null ? date.getTime() : 0, lastSortKey);
          // Inserting at 0 turns the oldest-first walk back into newest first, while the keys keep
          // increasing with age order.
          newRows.add(0, new BranchInfo(shown.getRootDir().getName(), commit, shown, lastSortKey));
        }
      } catch (IOException | OperationException e) {
        LocalGitRepository.LOG.debug(e.getMessage(), e);
      } finally {
        walk.release();
        local.release();
      }
    }
    repository = shown;
    shownState = state;
    rows = newRows;
    List newTargets = new ArrayList();
    for (Iterator it = newRows.iterator(); it.hasNext(); ) {
      newTargets.add(new PendingCommit((BranchInfo) it.next()));
    }
    targets = newTargets;
    // The editor gets the same list that targets holds, so selection indices stay valid for both.
    editor.setEntries(newTargets);
    if (viewer != null && !viewer.getTable().isDisposed()) {
      viewer.setInput(rows);
    }
    if (model != null) {
      // Lets the actions see the new list of pending commits.
      model.refresh();
    }
  }

  /**
   * The rows selected in the table become the selected commits of the editor, which the model
   * hands the actions as its pending commits.
   */
  private void select() {
    List selected = new ArrayList();
    // Table indices equal list indices because rows and targets are built in the same order and no
    // sorter is set.
    int[] indices = viewer.getTable().getSelectionIndices();
    for (int i = 0; i < indices.length; i++) {
      selected.add(targets.get(indices[i]));
    }
    editor.setSelectedCommits(selected);
    if (model != null) {
      model.refresh();
    }
  }

  /**
   * A row dropped onto another is moved next to it: above it when dropped on its upper edge or
   * dragged upwards onto it, else below it.
   */
  private void addReorder(final TableViewer table) {
    Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
    table.addDragSupport(DND.DROP_MOVE, types, new DragSourceAdapter() {
      public void dragSetData(DragSourceEvent event) {
        // Only one index is sent, -1 when nothing is selected, which performDrop rejects.
        event.data = String.valueOf(table.getTable().getSelectionIndex());
      }
    });
    table.addDropSupport(DND.DROP_MOVE, types, new ViewerDropAdapter(table) {
      public boolean validateDrop(Object target, int operation, TransferData transferType) {
        // A drop outside any row is refused.
        return target != null;
      }

      public boolean performDrop(Object data) {
        // The index travels as text.
        int from = Integer.parseInt(String.valueOf(data));
        int to = rows.indexOf(getCurrentTarget());
        ReorderItem action = (ReorderItem) reorder.get();
        // Rejects an index out of range (for example after the rows were replaced during the
        // drag), a drop onto the same row, and drops made before the window has its Reorder
        // action.
        if (from < 0 || from >= targets.size() || to < 0 || from == to || action == null) {
          return false;
        }
        PendingCommit moved = (PendingCommit) targets.get(from);
        PendingCommit target = (PendingCommit) targets.get(to);
        // For example, dragging row 5 onto the middle of row 2 puts it above row 2, and dragging
        // row 2 onto row 5 puts it below. A drop on an edge overrides the direction.
        boolean above = getCurrentLocation() == LOCATION_BEFORE || (getCurrentLocation() != LOCATION_AFTER && from > to);
        action.moveCommit(moved, target, above);
        return true;
      }
    });
  }

  /**
   * A row of the panel as the rewriting actions take it: the commit and its repository.
   */
  static final class PendingCommit implements CommitView, CommitTarget {
    /**
     * getCommitId and getCommit both return this row's id, one for each implemented interface.
     */
    private final BranchInfo row;

    PendingCommit(@NotNull BranchInfo row) {
      this.row = row;
    }

    public String getSummary() {
      return row.getSummary();
    }

    public CommitId getCommitId() {
      return row.getCommitId();
    }

    public Date getDate() {
      return row.getDate();
    }

    @NotNull
    public ProjectContext getProject() {
      // The row's repository serves as the project.
      return row.getRepository();
    }

    @NotNull
    public CommitId getCommit() {
      return row.getCommitId();
    }

    @NotNull
    public String getMessage() {
      return row.getMessage();
    }
  }
}
