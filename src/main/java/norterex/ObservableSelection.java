package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items a search field offers for selection; listeners receive the new item list whenever it
 * is replaced.
 */
public final class ObservableSelection {
  private final ListenerList listeners = new ListenerList();
  /**
   * Never null: setItems turns null into an empty list.
   */
  private List items = Collections.emptyList();

  public void setItems(List items) {
    // A null list clears the items; the list is copied so later changes by the caller do not leak.
    this.items = items == null ? Collections.emptyList() : new ArrayList(items);
    // Fired on every call, even when the new items equal the old ones.
    listeners.fire(getItems());
  }

  @NotNull
  public List getItems() {
    // Listeners and callers get this read-only view, so the copy made in setItems cannot be
    // changed through it.
    return Collections.unmodifiableList(items);
  }

  public void addListener(@NotNull ValueListener listener) {
    listeners.addListener(listener);
  }

  public void removeListener(@NotNull ValueListener listener) {
    listeners.removeListener(listener);
  }
}
