package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Answers the HTTP credential requests of the git processes that the program starts.
 */
public interface Identity {
	/**
	 * Asks for the user name (left) and password (right) for the URL; null when the user cancels.
	 *
	 * @param user the user name that git already knows, null when none
	 */
	@Nullable
	MergeOutput askCredentials(long requestId, @Nullable String url, @Nullable String user);

	/**
	 * Forgets the stored credentials of the URL, after git reported that they were rejected.
	 */
	void invalidateCredentials(@Nullable String url);
}
