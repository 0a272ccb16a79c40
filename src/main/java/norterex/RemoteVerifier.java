package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.NotSupportedException;
import org.eclipse.jgit.errors.TransportException;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.FetchConnection;
import org.eclipse.jgit.transport.Transport;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Checks that a remote repository can be reached before it is added to or changed in the
 * configuration.
 */
final class RemoteVerifier {
    private RemoteVerifier() {
    }

    /**
     * Lists the branches of the Git repository at the URL with the session's Git executable ("git
     * ls-remote"); where Git is refused for lack of credentials, the stored credentials are tried
     * once more through a connection of its own.
     */
    public static void verify(@NotNull GitUrl url, @NotNull GitCommandFactory commands,
                              @Nullable CredentialsProvider credentials, @NotNull Cancellable cancellable)
        throws OperationException {
        // A cancelled check returns before any Git process is started.
        if (cancellable.isCancelled()) {
            throw new OperationCancelledException();
        }
        List<String> arguments = new ArrayList<String>();
        arguments.add("ls-remote");
        arguments.add("--heads");
        arguments.add(url.toString());
        GitCommandRunner runner;
        try {
            // ls-remote with a URL needs no repository, so the system temporary directory serves
            // only as an existing working directory.
            runner = commands.newRunner(new File(System.getProperty("java.io.tmpdir")), arguments);
        } catch (IOException e) {
            throw new OperationException("Git could not be started: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers further up still see it; an interrupted
            // start is reported as a cancellation, not as a failure.
            Thread.currentThread().interrupt();
            throw new OperationCancelledException();
        }
        if (runner.getExitCode() == 0) {
            return;
        }
        // A missing error stream becomes an empty string, so the lowercase matching below never
        // sees null.
        String error = runner.getError() != null ? runner.getError().trim() : "";
        // The second attempt happens only with credentials and an error that reads like a refused
        // login; any other failure is reported with Git's error text.
        if (credentials != null && isAuthenticationFailure(error)) {
            verifyWithCredentials(url, credentials);
            return;
        }
        throw new OperationException("The remote repository '" + url.toDisplayString() + "' could not be accessed.", error);
    }

    /**
     * Checks that the Subversion URL exists at its revision.
     */
    public static void verifySvn(@NotNull SvnLocation url, @NotNull SvnConnection connection)
        throws VcsException, CancelException {
        SVNRepository repository = connection.createRepository(url.getUrl(), true);
        try {
            SVNNodeKind kind = repository.checkPath("", url.getRevision());
            if (kind == SVNNodeKind.NONE) {
                throw new VcsException("The Subversion URL '" + url.getUrl() + "' does not exist.");
            }
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        } finally {
            // The session is closed also when checkPath throws or the URL does not exist.
            repository.closeSession();
        }
    }

    private static boolean isAuthenticationFailure(String error) {
        // Plain case-insensitive substring matching: "Authentication failed" and "HTTP 401" both
        // count.
        String text = error.toLowerCase();
        return text.contains("authentication") || text.contains("could not read username")
            || text.contains("permission denied") || text.contains("401");
    }

    private static void verifyWithCredentials(GitUrl url, CredentialsProvider credentials) throws OperationException {
        Transport transport = null;
        FetchConnection connection = null;
        try {
            transport = Transport.open(new URIish(url.toString()));
            transport.setCredentialsProvider(credentials);
            connection = transport.openFetch();
            // Reading the refs makes the connection actually talk to the server, so refused
            // credentials surface here as a TransportException.
            connection.getRefs();
        } catch (URISyntaxException e) {
            throw new OperationException("Invalid URL '" + url.toDisplayString() + "': " + e.getMessage(), e);
        } catch (NotSupportedException e) {
            throw new OperationException(e);
        } catch (TransportException e) {
            throw new OperationException("The remote repository '" + url.toDisplayString() + "' could not be accessed.", e);
        } finally {
            // The connection is closed before its transport; either stays null when opening failed
            // before it was assigned.
            if (connection != null) {
                connection.close();
            }
            if (transport != null) {
                transport.close();
            }
        }
    }
}
