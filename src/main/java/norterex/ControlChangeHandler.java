package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Enables a plain SWT control together with the binding.
 */
final class ControlChangeHandler implements ChangeHandler {
  private final Control control;
  private boolean changed;

  ControlChangeHandler(Control control) {
    if (control == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.control = control;
  }

  public void notifyChange(boolean enabled, List controls) {
    // The difference is taken before setEnabledOrDefer runs, while the control still shows its old
    // state.
    changed = control.isEnabled() != enabled;
    EnablementBinding.setEnabledOrDefer(control, enabled, controls);
  }

  public boolean hasChanged() {
    return changed;
  }
}
