package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The log of one repository that a log chooser offers: the commits reachable from its branches,
 * newest first, and its branches as the roots the log can start from. It is empty until loaded.
 */
public final class LogCache implements LogSource {
  @NotNull
  private final ProjectLocation graph;
  @NotNull
  private CommitLog log = new CommitLog(Collections.emptyList());
  @NotNull
  private RootInfo rootInfo = new RootInfo(Collections.emptyMap(), null, null);

  public LogCache(@NotNull ProjectLocation graph) {
    if (graph == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.graph = graph;
  }

  @NotNull
  public ProjectLocation getGraph() {
    return graph;
  }

  @NotNull
  public synchronized CommitLog getLog() {
    return log;
  }

  /**
   * Without roots until the first load.
   */
  @NotNull
  public synchronized RootInfo getRootInfo() {
    return rootInfo;
  }

  /**
   * Reads the entries of the log loaded last, newest first.
   */
  @NotNull
  public PushbackEntryIterator open() {
    // Takes the entries of the log at this moment; a later load replaces the log and does not
    // change what this iterator reads.
    final Iterator entries = getLog().getEntries().iterator();
    return new PushbackIterator(new EntryIterator() {
      public boolean hasNext() {
        return entries.hasNext();
      }

      public Object next() {
        return entries.next();
      }
    });
  }

  /**
   * Reads the commits and branches of the leased repository; a cancelled load keeps what was
   * loaded before.
   */
  public void load(@NotNull RepositoryLease lease, @NotNull ProgressReporter reporter, @NotNull Cancellable cancellable) {
    Repository repository = ((LocalGitRepository) lease.getRepository()).getRepository();
    List entries = new ArrayList();
    Map roots = new LinkedHashMap();
    CommitRef defaultRoot = null;
    RevWalk walk = new RevWalk(repository);
    try {
      Map branches = repository.getRefDatabase().getRefs(Constants.R_HEADS);
      String current = repository.getFullBranch();
      for (Iterator it = branches.values().iterator(); it.hasNext(); ) {
        Ref ref = (Ref) it.next();
        // A branch ref without an object id is skipped and gets no root.
        if (ref.getObjectId() == null) {
          continue;
        }
        walk.markStart(walk.parseCommit(ref.getObjectId()));
        // The index is the count before this branch: the first kept branch gets 0, the next 1.
        CommitRef root = new CommitRef(ref.getName(), roots.size(), ObjectKey.of(ref.getObjectId()));
        roots.put(new BranchRef(new Branch(ref.getName())), root);
        // Stays null when HEAD is detached or points to no listed branch.
        if (ref.getName().equals(current)) {
          defaultRoot = root;
        }
      }
      // A commit reachable from several branches is emitted once.
      walk.sort(RevSort.COMMIT_TIME_DESC);
      for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
        if (cancellable.isCancelled()) {
          // Returns before the fields are replaced, so the previous log and roots stay.
          return;
        }
        entries.add(new CommitPair(new CommitRevision(commit), null, commit.getFullMessage()));
        reporter.reportProgress(entries.size(), 0);
      }
    } catch (IOException e) {
      throw new NorteRexRuntimeException("Could not read the log of '" + repository.getDirectory() + "': " + e.getMessage());
    } finally {
      walk.release();
    }
    synchronized (this) {
      this.log = new CommitLog(entries, BranchState.forContext(lease.getRepository()));
      // The selected root carries over from the previous load; the default root follows the
      // current branch.
      this.rootInfo = new RootInfo(roots, rootInfo.getSelectedRoot(), defaultRoot);
    }
  }

  /**
   * A commit of the log with its abbreviated id as label.
   */
  private static final class CommitRevision implements Revision {
    private final String id;
    private final Date date;
    private final String summary;

    CommitRevision(RevCommit commit) {
      this.id = commit.getName();
      // Commit time is in seconds; the long factor keeps, for example, 1,700,000,000 × 1000 from
      // overflowing int.
      this.date = new Date(commit.getCommitTime() * 1000L);
      this.summary = commit.getShortMessage();
    }

    public boolean isBoundary() {
      return false;
    }

    public String getId() {
      return id;
    }

    public String getLabel() {
      // The first 7 of the 40 hex characters of the id.
      return id.substring(0, 7);
    }

    public Date getDate() {
      return date;
    }

    public String getSummary() {
      return summary;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof CommitRevision && id.equals(((CommitRevision) o).id);
    }

    @Override
    public int hashCode() {
      return id.hashCode();
    }
  }
}
