package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Confirmation dialog for initializing all submodules, with a checkbox to pull right away.
 */
final class PullAfterInitPage
  extends MessagePage
{
  private CheckBoxField pullCheckbox;
  private boolean pullRequested;

  public PullAfterInitPage(@NotNull Context context)
  {
    super(SWT.SHEET | SWT.DIALOG_TRIM,
      SubmoduleStrings.getInitAllTitle(),
      SubmoduleStrings.getInitDescription(),
      context);
    setTitle(CommonStrings.getTitle());
    getPrimaryAction().setText(CommonStrings.getConfirmLabel());
  }

  @Override
  protected Control createControl(@NotNull Composite parent)
  {
    Composite composite = WidgetFactory.createComposite(parent);
    pullCheckbox = new CheckBoxField(SubmoduleStrings.getPullRepositoriesTitle(), composite);
    GridHelper.layoutControl(pullCheckbox.getControl());
    MnemonicAssigner buttons = MnemonicAssigner.shared();
    pullCheckbox.applyTo(buttons);
    return composite;
  }

  @Override
  protected boolean canProceed()
  {
    // The checkbox state is copied here because the widget may be gone once the dialog has closed.
    pullRequested = pullCheckbox.isSelected();
    return true;
  }

  public boolean isPullRequested()
  {
    return pullRequested;
  }
}
