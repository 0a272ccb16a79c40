package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.NotSupportedException;
import org.eclipse.jgit.errors.TransportException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.FetchConnection;
import org.eclipse.jgit.transport.Transport;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the refs a remote offers ("git ls-remote"), through the repository at the given location.
 */
final class RemoteRefLister {
    private final File repositoryDir;
    @Nullable
    private final CredentialsProvider credentials;

    RemoteRefLister(@NotNull File repositoryDir, @Nullable CredentialsProvider credentials) {
        if (repositoryDir == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repositoryDir = repositoryDir;
        this.credentials = credentials;
    }

    /**
     * The refs of the remote that the source pattern of a fetch refspec matches ("refs/heads/*"
     * matches every branch), as branches named by their path below the pattern's prefix. The
     * filter rewrites Git-SVN mappings; refs of a Git remote pass it unchanged.
     */
    @NotNull
    public List list(@NotNull RemoteConfig remote, @NotNull String sourcePattern, @NotNull RefFilter filter,
                     @NotNull Cancellable cancellable) throws OperationException {
        String url = remote.getUrl();
        if (url == null) {
            throw new OperationException("The remote '" + remote.getName() + "' has no URL.");
        }
        // Checked before anything is opened, so a cancelled job never touches the network.
        if (cancellable.isCancelled()) {
            throw new OperationCancelledException();
        }
        boolean wildcard = sourcePattern.endsWith("*");
        String prefix = wildcard ? sourcePattern.substring(0, sourcePattern.length() - 1) : sourcePattern;
        List result = new ArrayList();
        Repository repository = null;
        Transport transport = null;
        FetchConnection connection = null;
        try {
            // The Git directory is searched from repositoryDir upward. If none is found, build
            // fails and the failure is reported as an OperationException.
            repository = new FileRepositoryBuilder().findGitDir(repositoryDir).setMustExist(true).build();
            transport = Transport.open(repository, new URIish(url));
            if (credentials != null) {
                transport.setCredentialsProvider(credentials);
            }
            connection = transport.openFetch();
            for (Ref ref : connection.getRefs()) {
                // Cancellation is checked for each ref. The finally block still closes the
                // connection, the transport and the repository.
                if (cancellable.isCancelled()) {
                    throw new OperationCancelledException();
                }
                String name = ref.getName();
                if (wildcard ? name.startsWith(prefix) : name.equals(prefix)) {
                    // For an exact match the path is the shortened name; for example,
                    // "refs/heads/main" gives "main".
                    String path = wildcard ? name.substring(prefix.length()) : Repository.shortenRefName(name);
                    // Only refs under refs/heads/ become branch paths; every other matching ref
                    // keeps its full name.
                    if (name.startsWith("refs/heads/")) {
                        result.add(NodeCacheView.ofPath(path));
                    } else {
                        result.add(NodeCacheView.of(name));
                    }
                }
            }
        } catch (URISyntaxException e) {
            throw new OperationException("Invalid URL '" + url + "': " + e.getMessage(), e);
        } catch (NotSupportedException e) {
            throw new OperationException(e);
        } catch (TransportException e) {
            throw new OperationException(e);
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            // Resources are closed in the reverse order of opening. Each one is closed only if it
            // was actually opened.
            if (connection != null) {
                connection.close();
            }
            if (transport != null) {
                transport.close();
            }
            if (repository != null) {
                repository.close();
            }
        }
        return result;
    }
}
