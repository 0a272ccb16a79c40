package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EnablementManager {

  private final List listeners = new ArrayList();

  public EnablementManager() {
  }

  /**
   * No duplicate check; a listener added twice is called twice.
   */
  public void addListener(@NotNull EnablementListener listener) {
    listeners.add(listener);
  }

  /**
   * Listeners fire only on a real change and learn neither the control nor the new state.
   */
  public void setEnabled(@NotNull Control target, boolean enabled) {
    if (enabled == target.getEnabled()) {
      return;
    }
    target.setEnabled(enabled);
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      EnablementListener listener = (EnablementListener) iterator.next();
      listener.onEnablementChanged();
    }
  }

}
