package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Returns each argument unchanged and adds no panel or label.
 */
final class PassThroughDecorator implements Decorator {

  @NotNull
  public Composite wrap(@NotNull Composite parent) {
    return parent;
  }

  @NotNull
  public Control wrap(@NotNull Control control) {
    return control;
  }

}
