package norterex;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out log requests for a repository and its submodules during one job. The request the
 * pool was made from serves its own repository and is never closed here; requests opened for
 * other repositories are closed on release.
 */
public final class SessionPool {
	@NotNull private final Session sessions;
	private final LogRequest origin;
	private final AccessLevel accessLevel;
	/** Requests this pool opened itself, so release closes only those. */
	private final Map opened = new IdentityHashMap();

	/**
	 * A null origin means every repository is opened through the session.
	 */
	private SessionPool(@NotNull Session sessions, LogRequest origin, AccessLevel accessLevel) {
		this.sessions = sessions;
		this.origin = origin;
		this.accessLevel = accessLevel;
	}

	@NotNull
	public static SessionPool of(@NotNull LogRequest session) {
		return new SessionPool(session.getSession(), session, session.getAccessLevel());
	}

	@NotNull
	public static SessionPool forRequest(@NotNull LogRequest request) {
		return of(request);
	}

	/**
	 * A pool whose requests are all opened through the session, with the given access.
	 */
	@NotNull
	public static SessionPool of(@NotNull Session sessions, @NotNull AccessLevel accessLevel) {
		return new SessionPool(sessions, null, accessLevel);
	}

	@NotNull
	public static SessionPool get(@NotNull RepositoryModel repository) {
		return new SessionPool(repository.getSession(), null, repository.getAccessLevel());
	}

	public AccessLevel getAccessLevel() {
		return accessLevel;
	}

	/**
	 * Synchronized together with release, so the opened map stays consistent across threads.
	 */
	@NotNull
	public synchronized LogRequest acquire(@NotNull ProjectContext repository) {
		// The origin is returned as it is and never enters opened, so release leaves it open.
		if (origin != null && repository.equals(origin.getRepository())) {
			return origin;
		}
		// Each call for a repository other than the origin opens a new request, which must be
		// released on its own.
		LogRequest request = sessions.open(repository);
		// Keyed by identity, so only this exact object is closed later, whatever its equals says.
		opened.put(request, Boolean.TRUE);
		return request;
	}

	public synchronized void release(@NotNull LogRequest request) {
		// A request not opened here, or already released, is ignored, so a second release never
		// closes twice.
		if (opened.remove(request) != null) {
			request.close();
		}
	}
}
