package norterex;

import java.util.concurrent.Callable;

/**
 * Asks the user to choose a master password for a new password store: gives the confirmed page,
 * or null when the page does not apply or the user cancelled it.
 */
final class MasterPasswordPrompt implements Callable<Object> {
    final CredentialedTextSource source;
    final PasswordStoreFile store;

    MasterPasswordPrompt(CredentialedTextSource source, PasswordStoreFile store) {
        this.source = source;
        this.store = store;
    }

    public Object call() {
        MasterPasswordPage page = new MasterPageSupplier(this.source, this.store).get();
        // A page is returned only once the user confirmed it. A missing page and a cancel both
        // give null, so callers cannot tell them apart.
        if (page == null || !page.openConfirm()) {
            return null;
        }
        return page;
    }
}
