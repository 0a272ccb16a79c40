package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Opens one SVN session lazily and moves it to each requested URL, so repeated lookups share a
 * connection.
 */
class RepositoryHolder {
	private final SvnRemote location;
	@Nullable
	private SVNRepository repository;

	public RepositoryHolder(final SvnRemote location) {
		this.location = location;
	}

	@NotNull
	public SVNRepository getRepository(@NotNull final SvnUrl repositoryLocation) {
		if (repository == null) {
			repository = createRepository();
		}
		// The location is reset on every call, so callers must not rely on a URL set by an earlier
		// call.
		setRepositoryLocation(repository, repositoryLocation);
		return repository;
	}

	@SneakyThrows
	private static void setRepositoryLocation(@NotNull final SVNRepository repository, final SvnUrl location) {
		try {
			repository.setLocation(location.toSvnKitUrl(), false);
		} catch (SVNException exception) {
			throw VcsException.wrap(exception);
		}
	}

	@NotNull
	private SVNRepository createRepository() {
		return this.location.getRepositoryWithoutCache();
	}

	/**
	 * Safe to call when no session was ever opened.
	 */
	public void close() {
		if (repository != null) {
			repository.closeSession();
		}
	}
}
