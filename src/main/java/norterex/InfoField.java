package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base for panel fields; the control is created lazily through build.
 */
abstract class InfoField {

  private Control control;

  protected abstract String getTitle();

  protected abstract Control createControl(final Composite parent);

  /**
   * Stores the created control so getControl can return it; calling build again replaces the
   * stored reference.
   */
  protected final Control build(final Composite parent) {
    control = createControl(parent);
    return control;
  }

  /**
   * Returns null until build has been called.
   */
  protected final Control getControl() {
    return control;
  }
}
