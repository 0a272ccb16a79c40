package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A status panel with separate title, subtitle and hint labels, each framed in its own bordered
 * composite.
 */
public final class TitledStatusPanel extends StatusPanelBase {
  private Label titleLabel;
  private Label subtitleLabel;
  private Label hintLabel;

  public TitledStatusPanel(final @NotNull Composite parent,
                        final @NotNull MergeLayout mergeLayout,
                        final boolean expectedMenu,
                        final @NotNull SelectionHandler menu,
                        final @NotNull ProgressMonitor progressMonitor,
                        final @NotNull DiffSettingsApplier valueListener) {
    super(parent, mergeLayout, expectedMenu, menu, progressMonitor, valueListener);
  }

  @Override
  protected Control createTitleControl(final @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.BORDER);
    // The labels are assigned only when the base class builds the controls, so the setters must
    // not run before that.
    titleLabel = createLabel(composite);
    return composite;
  }

  @Override
  protected Control createHintControl(final @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.BORDER);
    hintLabel = createLabel(composite);
    return composite;
  }

  @Override
  protected Control createSubtitleControl(final @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.BORDER);
    subtitleLabel = createLabel(composite);
    return composite;
  }

  public void setTitle(final String text) {
    titleLabel.setText(text);
  }

  public void setSubtitle(final String text) {
    subtitleLabel.setText(text);
  }

  public void setHint(final String text) {
    hintLabel.setText(text);
  }

  /**
   * Gives the parent a single column layout with 2 pixel margins and adds one label that fills the
   * width.
   */
  private Label createLabel(final Composite parent) {
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 2;
    layout.marginHeight = 2;
    parent.setLayout(layout);
    final Label label = new Label(parent, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    return label;
  }
}
