package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A comparison view whose header areas are built by the subclass: the top control stands on the
 * first side's header, the bottom control on the second's.
 */
public abstract class PreviewPanelBase extends DiffView {

  protected PreviewPanelBase(@NotNull Composite parent, boolean visibleA, boolean visibleB, boolean expanded,
                             boolean collapsible, boolean extraSpace, @NotNull ProgressMonitor monitor,
                             @NotNull DiffSettingsApplier listener) {
    super(parent, visibleA, visibleB, expanded, collapsible, extraSpace, monitor, listener);
  }

  /**
   * Called through createLeftLabel with the header container of the first side.
   */
  protected abstract Control createTopControl(@NotNull Composite parent);

  protected abstract Control createBottomControl(@NotNull Composite parent);

  @Override
  protected Control createLeftLabel(@NotNull Composite container) {
    // The left label area of DiffView takes the top control.
    return createTopControl(container);
  }

  @Override
  protected Control createRightLabel(@NotNull Composite container) {
    // The right label area takes the bottom control, on the second side's header.
    return createBottomControl(container);
  }
}
