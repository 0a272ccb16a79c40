package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Preview panel that shows a plain text label above and below the comparison.
 */
public final class PreviewLabels extends PreviewPanelBase {
  private Label topLabel;
  private Label bottomLabel;

  public PreviewLabels(@NotNull Composite parent,
                       boolean visibleA,
                       boolean visibleB,
                       @NotNull ProgressMonitor monitor,
                       @NotNull DiffSettingsApplier listener)
  {
    super(parent, visibleA, visibleB, true, false, true, monitor, listener);
    initialize();
  }

  @Override
  protected Control createTopControl(@NotNull Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    topLabel = createLabel(composite);
    return composite;
  }

  @Override
  protected Control createBottomControl(@NotNull Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    bottomLabel = createLabel(composite);
    return composite;
  }

  /**
   * Valid only after createTopControl has run; before that the label is null.
   */
  public void setTopText(String text) {
    topLabel.setText(text);
  }

  public void setBottomText(String text) {
    bottomLabel.setText(text);
  }

  /**
   * The colors of the comparison; the label borders are drawn in its foreground color.
   */
  ColorScheme getTheme() {
    return colorScheme;
  }

  private Label createLabel(Composite parent) {
    // Each label container gets a border painter drawn in the theme's foreground color.
    parent.addPaintListener(new PreviewLabelsPainter(this));
    GridLayout layout = new GridLayout(1, false);
    // A 2-pixel margin keeps the label text inside the border.
    layout.marginWidth = 2;
    layout.marginHeight = 2;
    parent.setLayout(layout);
    Label label = new Label(parent, SWT.NONE);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, true);
    label.setLayoutData(data);
    return label;
  }
}
