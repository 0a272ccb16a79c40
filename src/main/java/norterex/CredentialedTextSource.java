package norterex;

/**
 * Adapts a display context into a password store; with no context every prompt is treated as
 * cancelled and setPassword does nothing.
 */
public final class CredentialedTextSource implements PasswordAccessor, CredentialContextSource {
    final String name;
    final Context context;

    public CredentialedTextSource(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public PasswordAccessor getContext() {
        return this;
    }

    public String getPassword(PasswordStoreFile storeFile) throws AccessCancelledException {
        if (this.context == null) {
            throw new AccessCancelledException();
        } else {
            // One-slot array lets the task hand its answer back; it stays null when the user
            // cancels.
            String[] result = new String[1];
            // Runs the prompt through Fonts and reads the slot afterwards, so the task must have
            // finished by then.
            Fonts.run(new TextFetchTask(this, storeFile, result));

            // A null slot means the page was not confirmed, reported as cancellation rather than
            // an empty password.
            if (result[0] == null) {
                throw new AccessCancelledException();
            } else {
                return result[0];
            }
        }
    }

    public String findPassword(PasswordStoreFile storeFile) throws AccessCancelledException {
        if (this.context == null) {
            throw new AccessCancelledException();
        } else {
            MasterPasswordPrompt factory = new MasterPasswordPrompt(this, storeFile);
            Object page = Fonts.<Object>call(factory);

            // Null page means the prompt was abandoned, so no password is returned.
            if (page == null) {
                throw new AccessCancelledException();
            } else {
                return ((MasterPasswordPage) page).getEnteredPassword();
            }
        }
    }

    public void setPassword(String location, String userName, String password) {
        if (this.context == null) {
            return;
        }

        Dialogs.showPasswordDialog(location, userName, password, true, this.context);
    }
}
