package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the merge panel of the conflict solver: a header row with the title, subtitle and hint
 * controls that subclasses build, above the content area, arranged by the merge layout.
 */
public abstract class StatusPanelBase {
  @NotNull
  private final Composite control;
  @NotNull
  private final Composite contentArea;
  @NotNull
  private final MergeLayout mergeLayout;
  private final boolean expectedMenu;
  @NotNull
  private final SelectionHandler menu;
  @NotNull
  private final ProgressMonitor progressMonitor;
  @NotNull
  private final ValueListener3 valueListener;

  protected StatusPanelBase(final @NotNull Composite parent,
                            final @NotNull MergeLayout mergeLayout,
                            final boolean expectedMenu,
                            final @NotNull SelectionHandler menu,
                            final @NotNull ProgressMonitor progressMonitor,
                            final @NotNull ValueListener3 valueListener) {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (mergeLayout == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.mergeLayout = mergeLayout;
    this.expectedMenu = expectedMenu;
    this.menu = menu;
    this.progressMonitor = progressMonitor;
    this.valueListener = valueListener;

    control = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    control.setLayout(layout);

    // The subclasses' controls are built here, so their fields are set once this constructor ran.
    final Control title = createTitleControl(control);
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Control subtitle = createSubtitleControl(control);
    subtitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Control hint = createHintControl(control);
    hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    contentArea = new Composite(control, SWT.NONE);
    contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
  }

  protected abstract Control createTitleControl(@NotNull Composite parent);

  protected abstract Control createSubtitleControl(@NotNull Composite parent);

  protected abstract Control createHintControl(@NotNull Composite parent);

  /**
   * The area below the header row, which subclasses fill with the panel's content.
   */
  @NotNull
  protected Composite getContentArea() {
    return contentArea;
  }

  /**
   * The control of the whole panel, to be placed by the dialog.
   */
  @NotNull
  public Composite getLayout() {
    return control;
  }

  /**
   * The current arrangement of the panes, which the dialog stores when it closes.
   */
  @NotNull
  public MergeLayout getLayoutState() {
    return mergeLayout;
  }
}
