package norterex;

import java.util.List;

final class DeferredFieldDisable implements Runnable {
  final List items;
  final ActionField field;
  final boolean flag;

  DeferredFieldDisable(List controls, ActionField field, boolean flag) {
    this.items = controls;
    this.field = field;
    this.flag = flag;
  }

  /**
   * Moves focus away first, then disables the field and applies the visibility flag.
   */
  public void run() {
    EnablementBinding.focusFirstEnabled(items);
    EnablementBinding.setFieldState(field, false, flag);
  }
}
