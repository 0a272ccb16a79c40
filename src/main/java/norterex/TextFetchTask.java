package norterex;

/**
 * Opens the password page and stores the entered text in result[0], leaving it untouched on
 * cancel.
 */
class TextFetchTask implements Runnable {
    final PasswordStoreFile request;
    final String[] result;
    final CredentialedTextSource owner;

    TextFetchTask(CredentialedTextSource owner, PasswordStoreFile request, String[] result) {
        this.owner = owner;
        this.request = request;
        this.result = result;
    }

    public void run() {
        PathValidatingFetch page = new PathValidatingFetch(this, this.owner.context);

        // Page not confirmed: result[0] stays null, which the caller reads as cancellation.
        if (!page.openConfirm()) {
            return;
        }

        this.result[0] = page.getEnteredPassword();
    }
}
