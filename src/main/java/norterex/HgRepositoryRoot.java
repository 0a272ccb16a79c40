package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgStatus;
import org.tmatesoft.hg.core.HgStatusCommand;
import org.tmatesoft.hg.core.HgStatusHandler;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.util.Outcome;
import org.tmatesoft.hg.util.Path;

/**
 * The root of a Mercurial working copy in the window: the statuses of its changed files as the
 * last refresh read them with "hg status", refreshed for the whole root or for some paths.
 */
public final class HgRepositoryRoot extends RepositoryRoot implements ProjectContext, RepoView {
  private static final LogSink log = LogManager.getLogSink("norterex.hg.refresh");

  /**
   * The status kind of each changed file, by its path relative to the root.
   */
  private final Map statuses = new HashMap();

  public HgRepositoryRoot(@NotNull File directory) {
    super(directory);
  }

  /**
   * The name shown for the repository: that of its root directory.
   */
  @Override
  public String getName() {
    return ProjectContext.super.getName();
  }

  /**
   * The working copy at the path below this root, whose dirstate holds the path's index.
   */
  public File getCacheDir(VfsPath path) {
    return resolveFile(path);
  }

  /**
   * Reads the statuses of all files of the root again. The root's client is held from the pool
   * while the state is read, so the pool keeps one client for the root throughout.
   */
  public void refreshAll(@NotNull HgClientPool pool) throws RefreshFailedException {
    HgClient client = pool.acquire(getRoot());
    try {
      // hg status runs outside the lock, so visitors do not wait for it. Only the swap below is
      // locked.
      Map fresh = readStatuses();
      synchronized (this) {
        // Clearing and refilling happen under one lock, so a reader never sees a map that is only
        // half replaced.
        statuses.clear();
        statuses.putAll(fresh);
      }
    } finally {
      // Released in finally, so a failed read still gives the client back to the pool.
      client.release();
    }
  }

  /**
   * Reads the statuses of the files that the paths cover, each at its depth, again; the rest of
   * the root keeps its statuses. A cancelled refresh stops with a ModelException.
   */
  public void refreshPaths(@NotNull Set pathDepths, @NotNull Reporter reporter, @NotNull RefreshOptions options,
                           @NotNull Cancellation cancellation, @Nullable ProgressReporter progress) throws RefreshFailedException {
    // An empty set returns before hg status is run at all.
    if (pathDepths.isEmpty()) {
      return;
    }
    // One status read serves every path, so all of them are replaced from the same snapshot.
    Map fresh = readStatuses();
    int done = 0;
    for (Iterator it = pathDepths.iterator(); it.hasNext(); ) {
      // Checked before each path. Paths finished before the cancellation keep their new statuses,
      // and the rest keep their old ones.
      if (cancellation.isCancelled()) {
        throw new ModelException(new InterruptedException("Refreshing " + this + " was cancelled."));
      }
      PathDepth pathDepth = (PathDepth) it.next();
      reporter.report("Refreshing " + pathDepth.getPath());
      // The lock is taken per path, so a concurrent visit can see some paths refreshed and others
      // not yet.
      synchronized (this) {
        replaceCovered(statuses, fresh, pathDepth);
      }
      if (progress != null) {
        // With 3 paths, this reports 1/3, then 2/3, then 3/3.
        progress.reportProgress(++done, pathDepths.size());
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("Refreshed " + this + " (" + options + "): " + pathDepths);
    }
  }

  /**
   * Calls the visitor for each directory at and below basePath, parents before children, with the
   * entries of the files that the working copy tracks: the changed files of the last refresh and
   * the files on disk that it found clean. The working copy has no node objects, so the visitor
   * gets null for the node and its parent.
   */
  public void visit(VfsPath basePath, ChangeMatcher visitor) {
    Map known;
    synchronized (this) {
      // The map is copied under the lock, so the disk is listed without holding it.
      known = new HashMap(statuses);
    }
    visitDirectory(basePath, known, visitor);
  }

  private void visitDirectory(VfsPath directory, Map known, ChangeMatcher visitor) {
    List files = new ArrayList();
    List children = new ArrayList();
    File[] list = resolveFile(directory).listFiles();
    if (list != null) {
      for (int i = 0; i < list.length; i++) {
        // The control directory is skipped by name at every level, not only at the root.
        if (list[i].getName().equals(GitDetector.CONTROL_DIR.getName())) {
          continue;
        }
        VfsPath path = VfsPath.concat(directory, VfsPath.create(list[i].getName()));
        if (list[i].isDirectory()) {
          // A nested working copy is a root of its own.
          if (!GitDetector.isMercurial(list[i], false)) {
            children.add(path);
          }
        } else if (!known.containsKey(path)) {
          files.add(new ChangeEntry(this, null, path, null, FileState.UNCHANGED, ChangeKind.CLEAN));
        }
      }
    }
    // Changed files of this directory, including those no longer on disk (removed or missing).
    for (Iterator it = known.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      VfsPath path = (VfsPath) entry.getKey();
      if (directory.equals(path.getParent())) {
        ChangeEntry change = toEntry(path, (HgStatus.Kind) entry.getValue());
        if (change != null) {
          files.add(change);
        }
      }
    }
    // false stops the descent below this directory only; the caller's loop goes on with its
    // sibling directories.
    if (!visitor.matches(null, files, children, null)) {
      return;
    }
    for (Iterator it = children.iterator(); it.hasNext(); ) {
      visitDirectory((VfsPath) it.next(), known, visitor);
    }
  }

  /**
   * The entry of a changed file, with the state its dirstate entry has; null for an unknown file,
   * which the dirstate does not hold.
   */
  @Nullable
  private ChangeEntry toEntry(VfsPath path, HgStatus.Kind kind) {
    // An Unknown status falls through to null. Because the disk scan already skips paths that are
    // in the map, untracked files are not listed at all.
    switch (kind) {
      case Added:
        return new ChangeEntry(this, null, path, null, FileState.ADDED, ChangeKind.ADDED);
      case Removed:
        return new ChangeEntry(this, null, path, null, FileState.REMOVED, ChangeKind.DELETED);
      case Modified:
        return new ChangeEntry(this, null, path, null, FileState.UNCHANGED, ChangeKind.MODIFIED);
      // Missing keeps the UNCHANGED state because the dirstate still tracks the file; only Removed
      // changes the state.
      case Missing:
        return new ChangeEntry(this, null, path, null, FileState.UNCHANGED, ChangeKind.DELETED);
      case Clean:
        return new ChangeEntry(this, null, path, null, FileState.UNCHANGED, ChangeKind.CLEAN);
      case Ignored:
        return new ChangeEntry(this, null, path, null, FileState.UNCHANGED, ChangeKind.IGNORED);
      default:
        return null;
    }
  }

  private static void replaceCovered(Map statuses, Map fresh, PathDepth pathDepth) {
    // Covered entries are removed before the fresh ones are added, so a file that became clean,
    // and so is absent from fresh, loses its old status.
    for (Iterator it = statuses.keySet().iterator(); it.hasNext(); ) {
      if (PathDepth.covers(pathDepth.getPath(), pathDepth.getDepth(), (VfsPath) it.next(), true)) {
        it.remove();
      }
    }
    for (Iterator it = fresh.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      if (PathDepth.covers(pathDepth.getPath(), pathDepth.getDepth(), (VfsPath) entry.getKey(), true)) {
        statuses.put(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * The statuses of the changed files of the working copy, read now.
   */
  @NotNull
  private Map readStatuses() throws RefreshFailedException {
    final Map fresh = new HashMap();
    final List failures = new ArrayList();
    try {
      // The repository is looked up again from the root on every read.
      new HgStatusCommand(new HgLookup().detect(getRoot())).defaults().execute(new HgStatusHandler() {
        public void status(HgStatus status) {
          fresh.put(VfsPath.create(status.getPath().toString()), status.getKind());
        }

        public void error(Path file, Outcome outcome) {
          // All errors are collected, but only the first is reported.
          failures.add(outcome.toString());
        }
      });
    } catch (RuntimeException e) {
      // Runtime failures from hg4j are wrapped so that callers see only RefreshFailedException.
      throw new RefreshFailedException("Refreshing " + this + " failed.", new OperationException(e));
    }
    if (!failures.isEmpty()) {
      throw new RefreshFailedException("Refreshing " + this + " failed.",
                                       new OperationException("hg status failed.", String.valueOf(failures.get(0))));
    }
    return fresh;
  }
}
