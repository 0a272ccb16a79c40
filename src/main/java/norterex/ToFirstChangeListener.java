package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * schedule() calls pass through ThrottledRunner, so bursts of tree changes lead to throttled
 * scrolls to the first change.
 */
final class ToFirstChangeListener extends ThrottledRunner implements TreeModelListener {
  private final ComparePreviewBase target;

  public static void install(ComparePreviewBase target, ListenerRegistry host) {
    ToFirstChangeListener x = new ToFirstChangeListener(target);
    host.addListener(x);
  }

  private ToFirstChangeListener(ComparePreviewBase target) {
    super(100, true);
    this.target = target;
  }

  @Override
  protected void execute() {
    target.moveToChange(ScrollTarget.TO_FIRST_CHANGE);
  }

  /**
   * Only validates its argument; this event does not scroll.
   */
  public void onEvent(VcsModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
  }

  public void onItem(TreeEntry item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
  }

  /**
   * Schedules a scroll when a recursive change names the current file's parent. One match is
   * enough, and nothing happens without a current element.
   */
  public void onChange(TreeChangeEvent event) {
    if (event == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // The current element must be a FileChange, otherwise ClassCastException is thrown.
    FileChange currentFile = (FileChange) target.getCurrentItem();
    if (currentFile == null) {
      return;
    }

    VfsPath ref = currentFile.getPath();
    List events = event.getNodes();
    for (Iterator eventIterator = events.iterator(); eventIterator.hasNext(); ) {
      TreeChange cacheEvent = (TreeChange) eventIterator.next();
      if (cacheEvent.isRecursive() && ref.requireParent().equals(cacheEvent.getNode().getName())) {
        schedule();
        return;
      }
    }
  }

  /**
   * Only validates its arguments; this event does not scroll.
   */
  public void onEventWithArgs(VcsModel model, TreeRefreshToken changedFiles) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (changedFiles == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
  }

  /**
   * Delegates to onItem, so it only casts and checks for null.
   */
  public void onRefresh(VcsNode treeItem) {
    onItem((TreeEntry) treeItem);
  }
}
