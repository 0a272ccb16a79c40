package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Yields the commits a log load starts from, for the state of the log being built. A subclass
 * gives the items, either through getItems for its kind of state or through collect: commit ids,
 * or tree nodes standing for their commits.
 */
abstract class CommitSource<T> {

  /**
   * The items for the state; by default those collect gives. A subclass overrides this or
   * collect.
   */
  public Collection getItems(T data) {
    // getItems and collect call each other by default, so a subclass must override at least one,
    // or the calls recurse until the stack overflows.
    return collect(data);
  }

  /**
   * The items for the state; by default those getItems gives. A subclass overrides this or
   * getItems.
   */
  @SuppressWarnings("unchecked")
  public Collection collect(Object graph) {
    return getItems((T) graph);
  }

  /**
   * The ids of the commits of the items, in order.
   */
  public Collection getCommits(Object state) {
    List commits = new ArrayList();
    for (Iterator iterator = collect(state).iterator(); iterator.hasNext();) {
      Object item = iterator.next();
      // A node without an id stands for no commit and is skipped.
      if (item instanceof CommitTreeNode) {
        CommitId id = ((CommitTreeNode) item).getId();
        if (id != null) {
          commits.add(id);
        }
      } else {
        // Any other item must be a CommitId, or the cast throws ClassCastException.
        commits.add((CommitId) item);
      }
    }
    return commits;
  }
}
