package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

/**
 * Message dialog showing a command and its output behind a details button.
 */
public final class HgCommandDialog extends MessageDialog {

  public static void open(String helpId, String title, String message, String command, String commandOutput, boolean commandFailed, Context context) {
    open(helpId, title, message, command, commandOutput, DialogStrings.getCloseText(), commandFailed, context);
  }

  public static void open(String helpId, String title, String message, String command, String commandOutput, String closeButton, boolean commandFailed, Context context) {
    createDialog(infoType, helpId, title, message, command, commandOutput, closeButton, commandFailed, context);
  }

  private final String closeButton;
  private final CommandPanel panel;

  private HgCommandDialog(MessageDialogKind kind, String helpId, String title, String message, String command, String commandOutput, String closeButton, boolean commandFailed, Context dialogContext) {
    // The failure flag adds APPLICATION_MODAL to the style bits, and RESIZE is added when
    // Describer is disabled.
    super(SWT.DIALOG_TRIM | (Describer.isEnabled() ? 0 : SWT.RESIZE) | (commandFailed ? SWT.APPLICATION_MODAL : 0), kind, helpId, title, message, dialogContext);
    if (kind == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (helpId == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (title == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (command == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (commandOutput == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else if (closeButton == null) {
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    } else if (dialogContext == null) {
      throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
    } else {
      this.closeButton = closeButton;
      this.panel = new CommandPanel(commandOutput, command, helpId, dialogContext);
    }
  }

  @Override
  protected Button createButton(ButtonPanel buttonPanel, MnemonicAssigner mnemonicAssigner) {
    if (buttonPanel == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (mnemonicAssigner == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      // The details button comes first and is the button returned; the close button follows it.
      Button rc = this.addButtonFor(this.panel, ButtonKind.DETAILS, buttonPanel, mnemonicAssigner);
      this.addButton(this.closeButton, -1, ButtonKind.CLOSE, buttonPanel, null);
      return rc;
    }
  }

  private static void createDialog(MessageDialogKind type, String helpId, String title, String message, String command, String commandOutput, String closeText, boolean positiveVote, Context context) {
    // Passes commandOutput and command in swapped order relative to the constructor's parameter
    // names.
    HgCommandDialog dlg = new HgCommandDialog(type, helpId, title, message, commandOutput, command, closeText, positiveVote, context);
    dlg.show();
  }
}
