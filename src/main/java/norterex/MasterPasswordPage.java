package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A page for choosing and confirming a master password, used in scenarios with no existing master password.
 */
final class MasterPasswordPage extends ManagedAction implements ControlChangeListener, PageContent {
    /**
     * Optional text shown in its own row below the options; null leaves the row out.
     */
    private final String hint;
    private final File storeFile;

    // Controls:

    private OptionalTextField passwordField;
    private OptionalTextField retypeField;
    private RadioButtonField useMasterPasswordBox;
    private RadioButtonField noMasterPasswordBox;
    private Control fileLabel;
    private Control caseSensitivityLabel;

    // Result:

    private String enteredPassword;

    /**
     * The hint may be null. The store file is only used to word the warning shown when no master
     * password is chosen.
     */
    public MasterPasswordPage(String hint, File storeFile, @NotNull Context context) {
        super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, PasswordStrings.getMasterPasswordDescription(), PasswordStrings.getMasterPasswordInfo(), context);

        this.hint = hint;
        this.storeFile = storeFile;

        setTitle(PasswordStrings.getMasterPasswordTitle());
    }

    /**
     * Called for the password and retype fields; any other control passes without checks.
     */
    public void validate(@NotNull BaseControl control) throws ActionAbortException {
        if (control == passwordField) {
            if (passwordField.getValue() == null) {
                throw new ActionAbortException("Please enter a master password. To not use a master password, select the option '" + PasswordStrings.getNoMasterPasswordOption() + "'.");
            }
        } else if (control == retypeField) {
            final String retyped = retypeField.getValue();
            if (retyped == null) {
                throw new ActionAbortException("Please retype the master password to catch typos.");
            }
            final String password = passwordField.requireText();
            // A shorter retyped value cannot match yet, so it aborts without a message rather than
            // reporting a mismatch while the user is still typing.
            if (retyped.length() < password.length()) {
                throw new ActionAbortException();
            }
            // Only reached once the retyped text is at least as long as the password.
            if (!Equality.areEqual(password, retyped)) {
                throw new ActionAbortException("The entered passwords do not match.");
            }
        }
    }

    /**
     * Called for either radio option. Focus moves to the password field only when the "use master
     * password" option becomes selected.
     */
    public void onChanged(@NotNull BaseControl radioButton) {
        updateEnabledState();
        if (useMasterPasswordBox.isSelected()) {
            passwordField.focus();
        }
    }

    @Override
    protected Control createPanel(@NotNull Composite parent) {
        final Composite composite = WidgetFactory.createComposite(parent);

        final RadioGroup radioGroup = new RadioGroup();
        useMasterPasswordBox = new RadioButtonField(PasswordStrings.getUseFollowingMasterPasswordLabel(), radioGroup, composite);
        noMasterPasswordBox = new RadioButtonField(PasswordStrings.getNoMasterPasswordOption(), radioGroup, composite);
        passwordField = new OptionalTextField(PasswordStrings.getMasterPasswordLabel(), composite);
        retypeField = new OptionalTextField(PasswordStrings.getRetypeAgainLabel(), composite);
        caseSensitivityLabel = Labels.createLabel("This master password is case-sensitive and should contain lowercase and " +
                "uppercase characters, digits and other characters. Longer passwords are in general more secure than " +
                "shorter ones.", Fonts.getInstance().getHintFont(), 300, composite);
        fileLabel = Labels.createLabel(PasswordStrings.getNoMasterPasswordWarning(storeFile), Fonts.getInstance().getHintFont(), 400, composite);

        // Preselects the "use master password" option before the listeners are added, so this
        // initial choice fires no selection callback.
        useMasterPasswordBox.commit();
        useMasterPasswordBox.addListener(this);
        noMasterPasswordBox.addListener(this);

        // Registers the validators before the first enable update, so the checks apply from the
        // start.
        addListeners(getRegistrar());
        updateEnabledState();

        // Mnemonics are collected from all four inputs first and assigned together, so no two of
        // them share a key.
        final MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        useMasterPasswordBox.applyTo(mnemonicAssigner);
        noMasterPasswordBox.applyTo(mnemonicAssigner);
        passwordField.applyTo(mnemonicAssigner);
        retypeField.applyTo(mnemonicAssigner);
        mnemonicAssigner.assign();

        // Eleven rows: option, password, retype, hint text, large gap, no-password option, warning
        // text. The odd indexes are the gaps, which is why controls sit at rows 0, 2, 4, 6, 8 and
        // 10.
        final GridHelper gridHelper = new GridHelper(composite);
        gridHelper.leftColumnAlt();
        gridHelper.leftColumnAlt();
        gridHelper.leftColumnAlt();
        gridHelper.stretchColumnAlt();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumnAlt();
        gridHelper.leftColumn();
        gridHelper.leftSpacingColumn();
        gridHelper.leftColumn();
        // The radio buttons span all four columns; the fields start in column 1, after the indent
        // column.
        gridHelper.placeControl(useMasterPasswordBox.getControl(), 0, 0, 1, 4, true, true, true, false);
        gridHelper.placeWrapper(passwordField, 2, 1);
        gridHelper.placeWrapper(retypeField, 4, 1);
        gridHelper.placeControl(caseSensitivityLabel, 6, 3);
        gridHelper.placeControl(noMasterPasswordBox.getControl(), 8, 0, 1, 4, true, true, true, false);
        gridHelper.placeControl(fileLabel, 10, 1, 1, 3);

        // The caller's hint row is appended after the fixed rows, below everything else.
        if (hint != null) {
            gridHelper.leftSpacingColumnAlt();
            int row = gridHelper.leftColumn();
            gridHelper.placeControl(Labels.createLabel(hint, Fonts.getInstance().getHintFont(), 400, composite), row, 0, 1, 4);
        }

        return composite;
    }

    @Override
    protected void focusDefault() {
        passwordField.focus();
    }

    @Override
    protected boolean canProceed() {
        // Null means the user chose not to use a master password; otherwise the typed text is
        // kept. Validation has already run, so this always returns true.
        enteredPassword = useMasterPasswordBox.isSelected() ? passwordField.requireText() : null;
        return true;
    }

    public String getEnteredPassword() {
        return enteredPassword;
    }

    /**
     * The page can be shown only while the window it belongs to is open.
     */
    public boolean isApplicable() {
        final Shell parent = getContext().getParentShell();
        return parent == null || !parent.isDisposed();
    }

    private void addListeners(ButtonRegistry registry) {
        registry.register(noMasterPasswordBox, this);
        registry.register(passwordField, this);
        registry.register(retypeField, this);
    }

    /**
     * The password inputs and the case-sensitivity hint are enabled only while a master password
     * is chosen. The file warning is enabled only in the opposite case.
     */
    private void updateEnabledState() {
        final boolean enabled = useMasterPasswordBox.isSelected();

        if (enabled) {
            passwordField.setEnabled(true);
            retypeField.setEnabled(true);
        } else {
            retypeField.setEnabled(false);
            passwordField.setEnabled(false);
        }

        caseSensitivityLabel.setEnabled(enabled);
        fileLabel.setEnabled(!enabled);
    }
}
