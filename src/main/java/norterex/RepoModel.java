package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a repository view: the selected changes (repository entries) and the selected
 * pushable commits. Actions bound to the model are registered with addChange and updated whenever
 * the selection changes.
 */
public class RepoModel {
  /**
   * Copy-on-write, so setSelection can walk the actions outside the lock while actions are added
   * or removed.
   */
  private final List<ModelBoundAction> actions = new CopyOnWriteArrayList<ModelBoundAction>();
  private Set changes = Collections.emptySet();
  private List pushableCommits = Collections.emptyList();

  public void addChange(@NotNull ModelBoundAction action) {
    actions.add(action);
  }

  public void removeChange(@NotNull ModelBoundAction action) {
    actions.remove(action);
  }

  /**
   * The actions bound to the model, read-only, as a view offers them for its selection.
   */
  @NotNull
  public List<ModelBoundAction> getActions() {
    return Collections.unmodifiableList(actions);
  }

  /**
   * The selected changes, read-only.
   */
  @NotNull
  public synchronized Set getChanges() {
    return changes;
  }

  /**
   * The selected change, or null unless exactly one change is selected.
   */
  @Nullable
  public synchronized Object getSingleChange() {
    return changes.size() == 1 ? changes.iterator().next() : null;
  }

  @NotNull
  public synchronized List getPushableCommits() {
    return pushableCommits;
  }

  /**
   * Replaces the selection and updates every registered action.
   */
  public void setSelection(@NotNull Collection changes, @NotNull List pushableCommits) {
    // Both fields change within one hold of the lock, and each getter returns either the old or
    // the new value.
    synchronized (this) {
      // Copies keep the caller's collections out. Duplicate changes collapse, and the first order
      // is kept.
      this.changes = Collections.unmodifiableSet(new LinkedHashSet(changes));
      this.pushableCommits = Collections.unmodifiableList(new ArrayList(pushableCommits));
    }
    // Notifying outside the lock keeps other threads' getters from blocking while the actions
    // update.
    for (ModelBoundAction action : actions) {
      action.update();
    }
  }
}
