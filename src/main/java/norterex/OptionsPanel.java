package norterex;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog with the proxy options, opened from a failed connection so the user can change the proxy
 * before retrying; OK writes the options back into the given settings.
 */
final class OptionsPanel extends ButtonBarPage {
  private final String title;
  private final ProxySettings settings;
  private final ProxyCredentials credentials;
  private ProxyPreferencePage proxyPage;

  /**
   * The action that opens the dialog, labelled with the given text.
   */
  @NotNull
  public static UiAction create(@NotNull final String label, @NotNull final ProxySettings settings,
                               @NotNull final ProxyCredentials credentials, @NotNull final Context context) {
    UiAction action = new UiAction() {
      @Override
      protected void execute() {
        // Each run builds a new dialog, so it reloads the current settings.
        new OptionsPanel(label, settings, credentials, context).open();
      }
    };
    action.setText(label);
    return action;
  }

  OptionsPanel(@NotNull String title, @NotNull ProxySettings settings, @NotNull ProxyCredentials credentials,
               @NotNull Context context) {
    // Uses the same dialog flags as TextInputPage.
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context);
    this.title = title;
    this.settings = settings;
    this.credentials = credentials;
    // The label may carry mnemonic markers; the title drops them.
    setTitle(Action.removeMnemonics(title));
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    proxyPage = new ProxyPreferencePage(title, false);
    Control control = proxyPage.createContents(parent);
    // Loading needs the widgets, so it runs after createContents.
    proxyPage.loadFrom(settings, credentials);
    return control;
  }

  /**
   * Invalid input is shown and keeps the dialog open.
   */
  @Override
  protected boolean canProceed() {
    try {
      // Only a successful save closes the dialog. On DialogException the error is shown and the
      // user can correct the input.
      proxyPage.saveTo(settings, credentials);
      return true;
    }
    catch (DialogException e) {
      new ErrorDisplay(getShell()).show(e);
      return false;
    }
  }
}
