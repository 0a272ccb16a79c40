package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Summary of one list of entries: the distinct first revisions sorted by date, their labels and
 * dates, and each pair's position.
 */
public final class CommitLog {
  private final List commits = new ArrayList();
  private final SortedSet labels = new TreeSet();
  private final SortedSet dates = new TreeSet();
  private final Map indexByPair = new HashMap();
  /**
   * Replaced by the constructor, which keeps a reference to the caller's list rather than a copy.
   */
  private List entries = Collections.EMPTY_LIST;
  /**
   * The state of the repository when the log was read; null for a log not read from one.
   */
  private BranchState branchState;

  /**
   * A log read from a repository that was in the given state.
   */
  public CommitLog(List entries, BranchState branchState) {
    this(entries);
    this.branchState = branchState;
  }

  public CommitLog(List entries) {
    this.entries = entries;

    int index = 0;
    Set set = new HashSet();

    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      CommitPair pair = (CommitPair) iterator.next();
      Revision revision = pair.getFirst();
      // Pairs without a first revision are left out of every index, so indexOf reports 0 for them.
      if (revision == null) continue;

      set.add(revision);

      String label = revision.getLabel();
      if (label != null) labels.add(label);

      Date date = revision.getDate();
      if (date != null) dates.add(date);

      // The index counts only the kept pairs, so it can lag behind the pair's position in entries
      // after skipped pairs.
      indexByPair.put(pair, index++);
    }

    // The set removes duplicate revisions before they are sorted by date.
    commits.addAll(set);
    Collections.sort(commits, new DateComparator(this));
  }

  public List getEntries() {
    return Collections.unmodifiableList(entries);
  }

  public List getCommits() {
    return Collections.unmodifiableList(commits);
  }

  /**
   * The number of distinct commits of the log.
   */
  public int getCommitCount() {
    return commits.size();
  }

  /**
   * The state of the repository when the log was read, to tell whether it changed since; null
   * for a log not read from a repository.
   */
  public BranchState getBranchState() {
    return branchState;
  }

  public SortedSet getLabels() {
    return Collections.unmodifiableSortedSet(labels);
  }

  public boolean hasLabels() {
    return !labels.isEmpty();
  }

  public SortedSet getDates() {
    return Collections.unmodifiableSortedSet(dates);
  }

  public boolean hasDates() {
    return ! dates.isEmpty();
  }                                

  /**
   * Returns 0 for an unknown pair, which cannot be told apart from the first indexed pair.
   */
  public int indexOf(CommitPair pair) {
    Integer result = (Integer) indexByPair.get(pair);
    return result == null ? 0 : result.intValue();
  }
}
