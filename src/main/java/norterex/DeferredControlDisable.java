package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;

final class DeferredControlDisable implements Runnable {
  final List items;
  final Control control;

  DeferredControlDisable(List controls, Control control) {
    this.items = controls;
    this.control = control;
  }

  /**
   * Focus is moved before disabling so the disabled control no longer holds it.
   */
  public void run() {
    EnablementBinding.focusFirstEnabled(items);
    control.setEnabled(false);
  }
}
