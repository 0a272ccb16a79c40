package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Content of a settings page that edits a copy of settings: restore loads the copy into the
 * controls, save stores the controls into the copy, and close hands the copy on when confirmed.
 * As a ConfirmDialogPage it runs in a ConfirmDialog: the controls are filled once they exist, the
 * "make default" check box is shown for a modal page, and OK saves and closes the page.
 */
interface SettingsPageContent extends ConfirmDialogPage {

  boolean isModal();

  void restore();

  void save();

  void close(boolean ok);

  void dispose();

  void applyTheme(MnemonicAssigner theme);

  Control createControl(Composite parent);

  /**
   * Called once the controls exist; they get their mnemonics and the values of the copy.
   */
  default void setProgressIndicator(MnemonicAssigner assigner) {
    // Mnemonics are assigned before restore loads the values of the copy.
    applyTheme(assigner);
    restore();
  }

  default boolean shouldShowCheckBox() {
    // The make-default check box is shown only for modal pages.
    return isModal();
  }

  default void onOkPressed() {
    // OK only saves into the copy; whether the copy is passed on is decided through setApplyToAll.
    save();
  }

  /**
   * The copy is handed on further when the user makes it the default.
   */
  default void setApplyToAll(boolean applyToAll) {
    // An unchecked box closes with false, so the copy is not passed on.
    close(applyToAll);
  }

  /**
   * ConfirmDialog calls this once its controls are built, before the dialog shows: nothing is
   * closed yet.
   */
  default void onDialogClosed() {
  }

  /**
   * OK has saved and closed the page, and the dialog is gone: the page is disposed, so what it
   * changed reaches its view.
   */
  default void onAccepted() {
    dispose();
  }
}
