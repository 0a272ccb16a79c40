package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a category page and gives its tree label.
 */
public abstract interface PageSource
{
  @NotNull
  public abstract Control createControl(Composite parent);

  @NotNull
  public abstract String getTitle();
}
