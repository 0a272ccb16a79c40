package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Asks whether to keep the submodule pointer or move it to theirs; isChecked is true for theirs.
 */
final class ResolveSubmoduleDialog extends MessagePage
{
  private RadioButtonField leaveOption;
  private RadioButtonField theirsOption;
  private boolean checked;

  public ResolveSubmoduleDialog(Context context)
  {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, "Resolve Conflict", "Select to which submodule commit you want to resolve.", context);
    if (context == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    setHeader(ResolveTexts.getTitle());
    getHelpPanel()
      .setMessage(ResolveTexts.getHelp());
  }

  @Override
  protected Control createControl(Composite parent)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Composite pane = WidgetFactory.createComposite(parent);

    RadioGroup optionsGroup = new RadioGroup();
    this.leaveOption = new RadioButtonField("Leave submodule pointer as is", optionsGroup, pane);
    this.theirsOption = new RadioButtonField("Check out and set submodule pointer to 'theirs' version", optionsGroup, pane);
    // Refreshing the leave option makes it the initial state of the shared group.
    this.leaveOption.refresh();

    MnemonicAssigner assigner = MnemonicAssigner.create();
    this.leaveOption.applyTo(assigner);
    this.theirsOption.applyTo(assigner);
    assigner.apply();

    GridHelper h = new GridHelper(pane);
    h.leftColumnAlt();
    h.leftColumn();

    h.leftSpacingColumn();
    h.leftColumn();

    // The two options go in separate grid rows, 0 and 2.
    h.placeControl(this.leaveOption.getControl(), 0, 0, true, true, true, false);
    h.placeControl(this.theirsOption.getControl(), 2, 0, true, true, true, false);

    if (pane == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return pane;
  }

  @Override
  protected boolean applyChanges()
  {
    // Only the theirs option is read; any other state means leave as is.
    this.checked = this.theirsOption.isSelected();
    return true;
  }

  /**
   * Stays false when the dialog is cancelled, since applyChanges did not run.
   */
  public boolean isChecked() {
    return this.checked;
  }
}
