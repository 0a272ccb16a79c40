package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A session that runs Git for a job: the Git executable and its features, the cache the job's
 * repositories are opened from, and the provider that asks for credentials when a remote needs
 * them. The job ends the session with {@link #close()}.
 */
public final class RemoteSession {
    /**
     * The svn-remote section git-svn uses when none is named ("git svn init" writes [svn-remote "svn"]).
     */

    private final RepositorySettings settings;
    private final SessionOptions options;
    @Nullable
    private RepositoryCache repositoryCache;
    private final GitFeatures features;
    @Nullable
    private final PasswordProvider passwordProvider;
    private boolean closed;

    public RemoteSession(@NotNull RepositorySettings settings, @NotNull SessionOptions options,
                         @Nullable RepositoryCache repositoryCache, @NotNull GitFeatures features,
                         @Nullable PasswordProvider passwordProvider) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (features == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        this.options = options;
        this.repositoryCache = repositoryCache;
        this.features = features;
        this.passwordProvider = passwordProvider;
    }

    @NotNull
    public RepositorySettings getSettings() {
        return settings;
    }

    @NotNull
    public SessionOptions getOptions() {
        return options;
    }

    @NotNull
    public GitFeatures getFeatures() {
        return features;
    }

    /**
     * The provider that asks for credentials; null for a session that must not prompt.
     */
    @Nullable
    public PasswordProvider getPasswordProvider() {
        return passwordProvider;
    }

    /**
     * What the session may use to reach repositories: its Git executable, and Subversion with the
     * credentials scope that the session's repositories are opened with.
     */
    @NotNull
    public AccessLevel getAccessLevel() {
        // Without a password provider, Subversion is reached with the default credentials scope.
        return new AccessLevel(settings, passwordProvider != null ? passwordProvider.getSvnAccess() : ConfigScope.DEFAULT);
    }

    /**
     * The cache the session opens repositories from; a session made without one opens them in a
     * cache of its own.
     */
    @NotNull
    public synchronized RepositoryCache getRepositoryCache() {
        // The cache is refused after close, even if it was made earlier.
        if (closed) {
            throw new IllegalStateException("The session is closed.");
        }
        // Created lazily, and only once. Because the method is synchronized, concurrent callers
        // share the same cache.
        if (repositoryCache == null) {
            repositoryCache = new RepositoryCacheImpl();
        }
        return repositoryCache;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Ends the session; later calls do nothing.
     */
    public synchronized void close() {
        // This only sets the flag; the repository cache is not released here.
        closed = true;
    }
}
