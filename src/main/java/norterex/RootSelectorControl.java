package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;

/**
 * The list of a Mercurial repository's branches and bookmarks from which the roots of its log are
 * chosen. Each checked entry is a root; the selection model holds the root set of the checked
 * entries, or null while none is checked. The entries are read from the repository by load and
 * start checked as the selection model's roots, else as the log's current ones.
 */
public final class RootSelectorControl {
  @NotNull
  private final RootSelection rootModel;
  @NotNull
  private final RootValueHandler selectionModel;
  /** Whether branches whose every head is closed are listed too. */
  private final boolean showClosedBranches;
  /** The anchors listed, sorted as the table shows them. */
  private List anchors = new ArrayList();
  private Table table;

  private RootSelectorControl(RootSelection rootModel, RootValueHandler selectionModel, boolean showClosedBranches) {
    this.rootModel = rootModel;
    this.selectionModel = selectionModel;
    this.showClosedBranches = showClosedBranches;
  }

  /**
   * Rejects null models before any widget exists; the table itself is built later, by
   * createControl.
   */
  @NotNull
  public static RootSelectorControl create(@NotNull RootSelection rootModel, @NotNull RootValueHandler selectionModel,
                                           boolean showClosedBranches) {
    if (rootModel == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (selectionModel == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return new RootSelectorControl(rootModel, selectionModel, showClosedBranches);
    }
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // CHECK gives each row a check box, and FULL_SELECTION lets a click anywhere on the row
      // select it.
      this.table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
      this.table.addListener(SWT.Selection, event -> {
        // Selection events also fire when a row is only highlighted. Only a toggled check box
        // (detail CHECK) changes the roots.
        if (event.detail == SWT.CHECK) {
          updateSelection();
        }
      });
      // Fills the table at once, because a load that ran before the table existed could not draw
      // it.
      fill();
      return this.table;
    }
  }

  /**
   * Reads the branches of the repository and, with includeBookmarks, its bookmarks, and lists
   * them.
   */
  public void load(@NotNull CacheDir repository, boolean includeBookmarks) {
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // A set, so an anchor found twice is listed once; sortedAnchors gives the order.
    Set found = new HashSet();
    GitDetector session = new GitDetector(repository.getRoot());
    session.open();
    try {
      HgBranches branches = session.getRepository().getBranches();
      for (HgBranches.BranchInfo branch : branches.getAllBranches()) {
        if (showClosedBranches || !isClosed(branch)) {
          found.add(new BranchRef(new Branch(branch.getName())));
        }
      }
      if (includeBookmarks) {
        for (Object bookmark : session.getSnapshot().getBookmarks()) {
          found.add(new BookmarkRef((Bookmark) bookmark));
        }
      }
    } finally {
      // The session is closed even when reading throws. In that case the anchors keep their
      // previous value and the table is not refilled.
      session.close();
    }
    this.anchors = RootSet.sortedAnchors(found);
    fill();
  }

  /**
   * A branch is closed when each of its heads closed it.
   */
  private static boolean isClosed(HgBranches.BranchInfo branch) {
    for (Nodeid head : branch.getHeads()) {
      if (!branch.isClosed(head)) {
        return false;
      }
    }
    // A branch with no heads counts as open, so it is listed even when closed branches are hidden.
    return !branch.getHeads().isEmpty();
  }

  /**
   * Shows the anchors, checked as the roots chosen so far.
   */
  private void fill() {
    if (this.table == null || this.table.isDisposed()) {
      return;
    }
    // The selection model wins over the log's roots, so a refill keeps the checks made so far.
    RootSet chosen = this.selectionModel.getValue();
    if (chosen == null) {
      chosen = this.rootModel.getRootSet();
    }
    Set checked = chosen.getAnchors();
    this.table.removeAll();
    for (Object anchor : this.anchors) {
      TableItem item = new TableItem(this.table, SWT.NONE);
      item.setText(((Anchor) anchor).getLabel(true));
      item.setData(anchor);
      // Matching relies on the anchors' equality, since sortedAnchors may hand back other
      // instances than the root set holds.
      item.setChecked(checked.contains(anchor));
    }
    // Before the anchors are read, the selection model keeps the roots it was given.
    if (!this.anchors.isEmpty()) {
      updateSelection();
    }
  }

  /**
   * Hands the checked anchors to the selection model; with none checked, there is no choice.
   */
  private void updateSelection() {
    Set checked = new HashSet();
    // The anchor is read from each item's data, which fill set.
    for (TableItem item : this.table.getItems()) {
      if (item.getChecked()) {
        checked.add(item.getData());
      }
    }
    this.selectionModel.setValue(checked.isEmpty() ? null : RootSet.ofAnchors(checked));
  }
}
