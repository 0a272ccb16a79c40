package norterex;

import java.util.Collection;

/**
 * Queues add/remove refresh tasks per repository root and serves as both file-change listener and
 * root refresh handler.
 */
public final class HgAddRemoveAction extends RootTaskQueue implements FileChangeListener, RootRefreshHandler {
  private final HgClientPool project;
  private final Context context;

  public HgAddRemoveAction(String s, TaskScheduler scheduler, HgClientPool project, Context context, ProcessListener processListener) {
    super(s, scheduler, processListener);
    this.project = project;
    this.context = context;
  }

  public void addFiles(HgRepositoryRoot root, Collection collection) {
    // Adding is always non-recursive and never passes a context, so failures show no error dialog.
    scheduleFiles(root, collection, false, false, null);
  }

  /**
   * Runs synchronously on the calling thread, not through the queue, so failures surface as
   * OperationException to the caller.
   */
  public void removeFiles(HgRepositoryRoot root, Collection collection) throws OperationException {
    (new HgAddRemoveTask(root, collection, false, project, null, null)).run(null);
  }

  /**
   * File-change events are deliberately ignored here; refreshes arrive only through the explicit
   * entry points.
   */
  public void accept(FileChangeEvent event) {
  }

  public void scheduleFiles(HgRepositoryRoot repository, Collection collection, boolean b, boolean b2, Finishable finishable) {
    if(repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(collection == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      // The context is passed only when b2 is true, so only then can a refresh failure show an
      // error dialog.
      this.enqueue(new HgAddRemoveTask(repository, collection, b, this.project, finishable, b2 ? this.context : null));
    }
  }

  /**
   * Immediate refresh maps to the synchronous path; the cast requires an Hg root.
   */
  public void refreshNow(RepositoryRoot root, Collection collection) throws OperationException {
    removeFiles((HgRepositoryRoot) root, collection);
  }

  /**
   * Deferred refresh maps to the queued path.
   */
  public void scheduleRefresh(RepositoryRoot root, Collection collection) {
    addFiles((HgRepositoryRoot) root, collection);
  }
}
