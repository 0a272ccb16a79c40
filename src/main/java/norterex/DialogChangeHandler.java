package norterex;

import java.util.List;

/**
 * Enables an action field when the binding's state equals enableState, and optionally shows it
 * only while enabled.
 */
final class DialogChangeHandler implements ChangeHandler {
  private final ActionField field;
  private final boolean enableState;
  private final boolean visible;
  private boolean changed;

  DialogChangeHandler(ActionField field, boolean enableState, boolean visible) {
    if (field == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.field = field;
    this.enableState = enableState;
    this.visible = visible;
  }

  public void notifyChange(boolean enabled, List controls) {
    // With enableState false, a false state enables the field.
    boolean target = enabled == enableState;
    // Computed before the field is updated, so it tells whether this call changes it.
    changed = field.isEnabledState() != target;
    EnablementBinding.setFieldEnabled(field, target, visible, controls);
  }

  public boolean hasChanged() {
    return changed;
  }
}
