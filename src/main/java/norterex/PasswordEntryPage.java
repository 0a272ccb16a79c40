package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page for entering a password, shown when unlocking the password store with an existing master password.
 */
abstract class PasswordEntryPage extends MessagePage implements PageContent {
    private final ErrorHandler errorHandler = new ErrorHandler(this);
    private OptionalTextField passwordField;
    private String enteredPassword;

    /**
     * Decides whether a candidate master password unlocks the store.
     */
    protected abstract boolean isPasswordValid(String password);

    public PasswordEntryPage(@NotNull Context context) {
        // The numeric first argument is passed through to the superclass as given.
        super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Enter the master password", "A stored password or passphrase has been requested from the password store.", context);
        setTitle(PasswordStrings.getName());
    }

    /** Rejects the entered password if {@link #isPasswordValid(String)} does not accept it. */
    public void validate(@NotNull BaseControl eventSource) throws ActionAbortException {
        // Only the password field is registered for validation here.
        Guard.require(eventSource == passwordField);

        // An invalid password aborts with no message, so no reason for the rejection is shown.
        if (!isPasswordValid(passwordField.requireText())) {
            throw new ActionAbortException();
        }
    }

    @Override
    protected Control createPanel(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);

        passwordField = new OptionalTextField("Master Password", composite);

        GridHelper.layoutWrapper(passwordField);

        return composite;
    }

    @Override
    protected boolean canProceed() {
        // The text is saved before it is checked, so the field holds the last attempt even when it
        // is rejected.
        this.enteredPassword = passwordField.requireText();
        if (!isPasswordValid(enteredPassword)) {
            // On failure the field is cleared and refocused for another attempt, and the page
            // stays open.
            passwordField.setText(null);
            passwordField.focus();
            errorHandler.signalError();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Throws unless canProceed has run at least once and stored the text.
     */
    @NotNull
    public String getEnteredPassword() {
        String enteredPassword = this.enteredPassword;
        if (enteredPassword == null) {
            throw new IllegalStateException();
        } else {
            return enteredPassword;
        }
    }
}
