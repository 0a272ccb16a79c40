package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps a parent composite or a control; implementations may return the argument unchanged.
 */
public interface Decorator {

  @NotNull
  Composite wrap(@NotNull Composite parent);

  @NotNull
  Control wrap(@NotNull Control control);

}
