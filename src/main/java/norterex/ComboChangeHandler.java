package norterex;

import java.util.List;

/**
 * Enables a control item when the binding's state equals enableState, and optionally shows it
 * only while enabled.
 */
final class ComboChangeHandler implements ChangeHandler {
  private final BaseControl item;
  private final boolean enableState;
  private final boolean visible;
  private boolean changed;

  ComboChangeHandler(BaseControl item, boolean enableState, boolean visible) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.item = item;
    this.enableState = enableState;
    this.visible = visible;
  }

  public void notifyChange(boolean enabled, List controls) {
    // With enableState false the item is enabled while the binding is off, and disabled while it
    // is on.
    boolean target = enabled == enableState;
    // Compared before setItemEnabled applies the target, so hasChanged tells whether this call
    // switched the item.
    changed = item.isEnabledState() != target;
    EnablementBinding.setItemEnabled(item, target, visible, controls);
  }

  public boolean hasChanged() {
    return changed;
  }
}
