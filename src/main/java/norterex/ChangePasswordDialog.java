package norterex;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ChangePasswordDialog extends ManagedAction implements ControlChangeListener, PageContent {

  private final PageRecheck listener;
  private final PasswordStoreFile store;
  private RadioButtonField changeGroup;
  private OptionalTextField currentField;
  private OptionalTextField newField;
  private OptionalTextField retypeField;
  private Control hintLabel;
  private Boolean hasMasterPassword;
  private String currentPassword;
  private String newPassword;

  public ChangePasswordDialog(PasswordStoreFile store, Context context) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
          "Change or reset the master password", getDescription(store), context);
    if (context == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.listener = new PageRecheck(this);
    this.store = store;
    setTitle(PasswordStrings.getChangeMasterPasswordTitle());
  }

  public void validate(BaseControl field) throws ActionAbortException {
    if (field == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // Runs for either new-password field, so a mismatch is shown while typing the confirmation.
    if (field == this.newField || field == this.retypeField) {
      String newPassword = this.newField.getText();
      try {
        this.store.validatePassword(newPassword);
      } catch (Exception e) {
        throw new ActionAbortException("Password could not be verified. Details: " + e.getMessage());
      }
      String confirmation = this.retypeField.getText();
      if (!Equality.equal(newPassword, confirmation)) {
        // A shorter confirmation aborts without a message, so no error appears while the user is
        // still typing.
        if (confirmation.length() < newPassword.length())
          throw new ActionAbortException();
        throw new ActionAbortException("The entered new passwords do not match.");
      }
    }
  }

  public void onChanged(BaseControl field) {
    if (field == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    updateFieldStates();
  }

  @Override
  protected Control createPanel(Composite parent) {
    if (parent == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    Composite composite = WidgetFactory.createComposite(parent);
    RadioGroup group = new RadioGroup();
    this.changeGroup = new RadioButtonField("Change master password", group, composite);
    // Change mode is selected by default.
    this.changeGroup.commit();
    RadioButtonField addGroup = new RadioButtonField("Set new master password", group, composite);
    this.currentField = new OptionalTextField("Current Master Password", composite);
    this.hintLabel = Labels.createWrappedLabel("When setting a new master password, all stored passwords and passphrases will be lost and need to be re-entered when required!", Fonts.getDefault().getHint(), 400, composite);
    this.hintLabel.setEnabled(false);
    Control newComposite = createNewPasswordFields(composite);
    this.changeGroup.addListener(this);
    addGroup.addListener(this);
    registerFields(getRegistrar());
    updateFieldStates();
    MnemonicAssigner assigner = MnemonicAssigner.create();
    this.changeGroup.applyTo(assigner);
    addGroup.applyTo(assigner);
    this.currentField.applyTo(assigner);
    this.newField.applyTo(assigner);
    this.retypeField.applyTo(assigner);
    assigner.apply();
    GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    // The fields' column takes what the hint and the new-password fields need beyond the labels.
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumnAlt();
    grid.leftColumn();
    grid.placeControl(this.changeGroup.getControl(), 0, 0, 1, 4, true, true, true, false);
    grid.placeWrapper(this.currentField, 2, 1);
    grid.placeControl(addGroup.getControl(), 4, 0, 1, 4, true, true, true, false);
    grid.placeControl(this.hintLabel, 6, 1, 1, 3);
    grid.placeControl(newComposite, 8, 0, 1, 4);
    Control val = composite;
    if (val == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return val;
  }

  @Override
  protected void focusDefault() {
    if (this.currentField.isActive()) {
      this.currentField.requestFocus();
    } else {
      this.newField.requestFocus();
    }
  }

  @Override
  protected boolean canProceed() {
    // Current password stays null when "Set new master password" is chosen, which tells the action
    // to reset the store.
    this.currentPassword = this.changeGroup.isSelected() ? this.currentField.getText() : null;
    this.newPassword = this.newField.getText();
    // A wrong current password clears the field, refocuses it and keeps the dialog open.
    if (!isCurrentPasswordValid()) {
      this.currentField.setText(null);
      this.currentField.requestFocus();
      this.listener.fire();
      return false;
    }
    return true;
  }

  public String getCurrentPassword() {
    return this.currentPassword;
  }

  public String getNewPassword() {
    return this.newPassword;
  }

  private Control createNewPasswordFields(Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    this.newField = new OptionalTextField("New Master Password", composite);
    this.retypeField = new OptionalTextField("Retype New Master Password", composite);
    GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    // The fields' column: as wide as the fields.
    grid.leftColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeWrapper(this.newField, 0, 0);
    grid.placeWrapper(this.retypeField, 2, 0);
    return composite;
  }

  private boolean isCurrentPasswordValid() {
    // A disabled current field, as when no master password exists, counts as valid.
    if (!this.currentField.isActive())
      return true;
    String currentPassword = this.currentField.getText();
    try {
      return this.store.checkPassword(currentPassword);
    } catch (Exception e) {
      return false;
    }
  }

  private void registerFields(ButtonRegistry registry) {
    registry.register(this.changeGroup, this);
    registry.register(this.newField, this);
    registry.register(this.retypeField, this);
  }

  private void updateFieldStates() {
    // requiresPassword is asked once and cached; on error a master password is assumed to exist.
    if (this.hasMasterPassword == null) {
      try {
        this.hasMasterPassword = Boolean.valueOf(this.store.requiresPassword());
      } catch (IOException | GeneralSecurityException e) {
        this.hasMasterPassword = Boolean.TRUE;
      }
    }
    boolean isChange = this.changeGroup.isSelected();
    // The current-password field is enabled only in change mode with an existing master password.
    this.currentField.setEnabled((isChange && this.hasMasterPassword.booleanValue()));
    this.hintLabel.setEnabled(!isChange);
  }

  private static String getDescription(PasswordStoreFile store) {
    String msg = "To change the master password, enter the current one.";
    if (canUseEmptyPassword(store))
      msg = msg + " To go without a master password, leave the new field blank.";
    else
      msg = msg + " Then enter the new master password two times.";
    return msg;
  }

  /**
   * The empty password counts as allowed when validatePassword accepts it without throwing.
   */
  private static boolean canUseEmptyPassword(PasswordStoreFile store) {
    try {
      store.validatePassword("");
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
