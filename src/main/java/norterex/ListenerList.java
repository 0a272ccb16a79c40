package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A list of value listeners which all get each fired value.
 */
public final class ListenerList {
  /**
   * Listeners run in order of registration; the same listener added twice gets each value twice.
   */
  private final List listeners= new ArrayList();

  public void addListener(@NotNull ValueListener listener) {
    listeners.add(listener);
  }

  public void fire(Object value) {
    for (Iterator iter= listeners.iterator(); iter.hasNext();) {
      ValueListener listener= (ValueListener) iter.next();
      listener.onValue(value);
    }
  }

  /**
   * Tells every listener that the directory structure of the repository changed; the change
   * carries no value, so the listeners get null and reread what they show.
   */
  public void fireRepositoryChanged() {
    fire(null);
  }

  /**
   * Removes one registration; a listener added twice stays registered once.
   */
  public void removeListener(@NotNull ValueListener listener) {
    listeners.remove(listener);
  }
}
