package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A text field that completion is bound to.
 */
public interface TextField {

  @NotNull
  Control getControl();

  String getText();
}
