package norterex;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Password page that accepts input only if the request's store file confirms it.
 */
class PathValidatingFetch extends PasswordEntryPage {
    final TextFetchTask task;

    PathValidatingFetch(TextFetchTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    protected boolean isPasswordValid(String password) {
        if (password == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Read or crypto failures count as a wrong password, so the page rejects the input instead
        // of throwing.
        try {
            return this.task.request.checkPassword(password);
        } catch (IOException e) {
            return false;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
