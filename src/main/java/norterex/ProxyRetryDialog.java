package norterex;

import org.jetbrains.annotations.NotNull;
import org.eclipse.swt.widgets.Button;

/**
 * Retry dialog that also gives access to the proxy options, so settings can be changed before
 * retrying.
 */
final class ProxyRetryDialog extends MessageDialog {
  private final String message;
  private final ProxySettings settings;
  private final ProxyCredentials credentials;

  public ProxyRetryDialog(@NotNull String host, @NotNull String details, @NotNull String message, @NotNull ProxySettings settings,
                          @NotNull ProxyCredentials credentials, @NotNull Context context) {
    // The host argument is shown as the dialog text, with the details below it.
    super(warningType, DialogStrings.getConnectionFailedTitle(), host, details, context);
    this.message = message;
    this.settings = settings;
    this.credentials = credentials;
  }

  @Override
  protected Button createButton(@NotNull ButtonPanel buttonPanel, @NotNull MnemonicAssigner mnemonics) {
    // The options action is added first, followed by Cancel with id -1 and Retry with id 2.
    buttonPanel.addAction(OptionsPanel.create(message, settings, credentials, getContext()), ButtonKind.DEFAULT);
    addButton(DialogStrings.getCancelText(), -1, ButtonKind.CANCEL, buttonPanel, null);
    // Retry is returned as the button created by this method.
    return addButton(DialogStrings.getRetryText(), 2, ButtonKind.DEFAULT, buttonPanel, null);
  }
}
