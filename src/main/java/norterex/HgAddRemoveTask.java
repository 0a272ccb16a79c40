package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * One refresh of a set of paths in a single root; the queue can merge tasks for the same root.
 */
final class HgAddRemoveTask extends RootTask implements Cancellation {
  private final HgRepositoryRoot repository;
  private final Collection entries;
  private final HgClientPool project;
  private final Finishable finisher;
  private final Context context;
  private boolean cancelled;

  public HgAddRemoveTask(HgRepositoryRoot repository, Collection entries, boolean recursive, HgClientPool project, Finishable finisher, Context context) {
    super(repository, entries, recursive);
    if(repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(project == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      this.repository = repository;
      this.entries = entries;
      this.project = project;
      this.finisher = finisher;
      this.context = context;
    }
  }

  @Override
  public void run(Runnable r) throws OperationException {
    // The optional runnable runs before the refresh, outside the try block, so its exceptions are
    // not translated.
    if(r != null) {
      r.run();
    }

    try {
      if(false) {
        throw (ModelException) null;
      }
      // An empty entry collection means a full refresh of the root rather than a no-op.
      if(this.entries.isEmpty()) {
        this.repository.refreshAll(this.project);
      } else {
        this.repository.refreshPaths(collectChangedPaths(this.repository, this.entries, this.project), Reporter.NULL, RefreshOptions.STANDARD, this, null);
      }

      // The finisher runs only on success; it is skipped when a ModelException is swallowed or a
      // refresh fails.
      if(this.finisher != null) {
        this.finisher.finish();
      }
    } catch (ModelException ignored) {
    } catch (RefreshFailedException e) {
      // The detail message of a wrapped OperationException becomes the user hint and is kept in
      // the rethrown exception.
      String hint;
      if(e.getCause() instanceof OperationException) {
        hint = ((OperationException)e.getCause()).getDetailMessage();
      } else {
        hint = null;
      }

      // Without a context the failure is only rethrown, never shown.
      if(this.context != null) {
        if(hint != null) {
          ConflictChecker.showError("Refreshing", e.getMessage(), hint, false, this.context);
        } else {
          ConflictChecker.showError("Refreshing", "Refreshing failed.", String.valueOf(e.getMessage()), false, this.context);
        }
      }

      throw new OperationException(e, hint);
    }

  }

  /**
   * Turns entries into refresh paths. Entries inside a control directory add paths only when
   * classification says state or files changed.
   */
  private static Set collectChangedPaths(HgRepositoryRoot repository, Collection entries, HgClientPool project) throws OperationException {
    HashSet changedPaths = new HashSet();
    DepthMap changes = new DepthMap();
    Iterator entryIterator = entries.iterator();

    while(entryIterator.hasNext()) {
      PathDepth pathEntry = (PathDepth)entryIterator.next();
      VfsPath entryPath = pathEntry.getPath();
      // Covers both the control directory itself and anything nested under it, matched by name.
      if(!entryPath.getName().equals(GitDetector.CONTROL_DIR.getName()) && !entryPath.getPath().contains("/" + GitDetector.CONTROL_DIR.getName() + "/")) {
        if(entryPath.equals(HgPaths.IGNORE_FILE)) {
          // A change to the ignore file can alter the status of every file below it, so its parent
          // is refreshed at infinite depth.
          changes.add(entryPath.getParent(), Depth.INFINITY);
        } else {
          changes.add(entryPath, Depth.combine(pathEntry.getDepth(), Depth.IMMEDIATES));
        }
        continue;
      }

      // the entry lies inside a control directory: find the repository it belongs to
      File repositoryRoot = GitDetector.findMercurialRoot(repository.getFile(entryPath));
      if(repositoryRoot == null) {
        continue;
      }

      // Falls back to canonical paths when the plain paths do not relativize, for example when
      // symlinks are involved; if it still fails, requireNonNull fails.
      VfsPath rootPath = PathUtils.relativizeFile(repository.getRootDirectory(), repositoryRoot);
      if(rootPath == null) {
        try {
          rootPath = Guard.requireNonNull(PathUtils.relativizeFile(repository.getRootDirectory().getCanonicalFile(), repositoryRoot));
        } catch (IOException e) {
          throw new OperationException(e);
        }
      }

      ChangeClassification classification = HgRepositoryWatcher.statusOf(entryPath.relativize(rootPath), pathEntry.getDepth());
      if(classification.hasStateChanges()) {
        changedPaths.add(rootPath);
      }

      if(classification.hasFileChanges()) {
        changes.add(entryPath, Depth.combine(pathEntry.getDepth(), Depth.IMMEDIATES));
      }
    }

    // Each root with state changes contributes a root entry at empty depth plus every path its
    // index reports as changed.
    Iterator rootIterator = changedPaths.iterator();

    while(rootIterator.hasNext()) {
      VfsPath rootPath = (VfsPath)rootIterator.next();
      IndexChanges indexChanges = IndexChanges.fetchChanges(repository, rootPath, project);
      changes.add(rootPath, Depth.EMPTY);
      Iterator changedIterator = indexChanges.getChangedPaths().iterator();

      while(changedIterator.hasNext()) {
        VfsPath entry = (VfsPath)changedIterator.next();
        changes.add(entry, Depth.FILES);
      }
    }

    // The result is built from changes only; changedPaths serves just to drive the index fetch.
    return changes.toPathDepths();
  }

  @Override
  public RootTask merge(RootTask task) {
    // Merging is valid only for tasks on the same root instance; the finisher, context and
    // recursion of this task win.
    Guard.require(task.getRoot() == this.repository);
    ArrayList mergedEntries = new ArrayList();
    mergedEntries.addAll(this.getEntries());
    mergedEntries.addAll(task.getEntries());
    return new HgAddRemoveTask(this.repository, mergedEntries, this.isRecursive(), this.project, this.finisher, this.context);
  }

  /**
   * Synchronized so a cancel from another thread is visible to the running task.
   */
  public boolean isCancelled() {
    synchronized(this) {
      return this.cancelled;
    }
  }

  @Override
  public void markCancelled() {
    synchronized(this) {
      this.cancelled = true;
    }
  }
}
