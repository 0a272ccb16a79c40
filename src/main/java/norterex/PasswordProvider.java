package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

import org.eclipse.jgit.errors.UnsupportedCredentialItem;
import org.eclipse.jgit.transport.CredentialItem;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

/**
 * Gives JGit the user name and password of a remote: those in the URL, else the ones the
 * credential store keeps for it, else the ones the user enters when asked.
 */
public final class PasswordProvider extends CredentialsProvider {
    private static final LogSink LOG = LogManager.getLogSink("norterex.transport");

    private final CredentialStore store;
    private final CredentialContextSource passwordSource;
    private final AskPassPrompt prompt;
    private final AppSvnCredentials svnAccess;

    public PasswordProvider(@NotNull CredentialStore store, @NotNull CredentialedTextSource passwordSource, SshSettings settings,
                            Context context) {
        this.store = store;
        this.passwordSource = passwordSource;
        this.prompt = new AskPassPrompt(null, context);
        this.svnAccess = new AppSvnCredentials(store, passwordSource, settings, context);
    }

    /**
     * The Subversion credentials of the same store and window, for the session's svn-remotes.
     */
    @NotNull
    public ConfigScope getSvnAccess() {
        return svnAccess;
    }

    public boolean isInteractive() {
        return true;
    }

    public boolean supports(CredentialItem... items) {
        for (CredentialItem item : items) {
            if (!(item instanceof CredentialItem.Username) && !(item instanceof CredentialItem.Password)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when the user cancelled, so the remote operation fails as not authorized.
     */
    public boolean get(URIish uri, CredentialItem... items) throws UnsupportedCredentialItem {
        if (!supports(items)) {
            throw new UnsupportedCredentialItem(uri, "only user name and password are supported");
        }
        // The key is the URL without user and password, so one stored entry serves the remote
        // whatever user the URL names.
        String key = uri.setUser(null).setPass(null).toString();
        String userName = uri.getUser();
        String password = uri.getPass();
        AskedPassword stored = store.findAskedPassword(key);
        // The stored entry is used only when the URL names no user or the same user. A password in
        // the URL wins over the stored one.
        if (stored != null && (userName == null || userName.equals(stored.getUserName()))) {
            userName = stored.getUserName();
            if (password == null) {
                try {
                    password = stored.getPassword(passwordSource);
                } catch (AccessCancelledException e) {
                    // The password stays null, so the prompt below asks for it instead.
                    LOG.debug("master password request cancelled for " + key);
                }
            }
        }
        if (userName == null || password == null) {
            // The prompt is filled in with the user name known so far. A null answer means the
            // user cancelled.
            MergeOutput answer = prompt.askCredentials(key, userName);
            if (answer == null) {
                return false;
            }
            userName = (String) answer.getLeft();
            password = (String) answer.getRight();
        }
        // supports() has passed, so every item that is not a user name is a password.
        for (CredentialItem item : items) {
            if (item instanceof CredentialItem.Username) {
                ((CredentialItem.Username) item).setValue(userName);
            } else {
                ((CredentialItem.Password) item).setValue(password.toCharArray());
            }
        }
        return true;
    }
}
