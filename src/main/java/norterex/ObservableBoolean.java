package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Boolean value that notifies its listeners on change.
 */
public final class ObservableBoolean {
  private final List listeners = new ArrayList();
  private boolean value;

  public ObservableBoolean(boolean value) {
    this.value = value;
  }


  @Override
  public String toString() {
    return String.valueOf(this.value);
  }

  public boolean getValue() {
    return this.value;
  }

  public void setValue(boolean value) {
    // Listeners fire only on an actual change, in registration order. There is no way to remove a
    // listener.
    if (this.value == value) {
      return;
    }
    this.value = value;
    for (BooleanListener l : (List<BooleanListener>) listeners) {
      l.onValueChanged(this);
    }
  }

  public void addListener(@NotNull BooleanListener listener) {
    this.listeners.add(listener);
  }
}
