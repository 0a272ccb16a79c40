package norterex;

/**
 * Opens the blame of a file for requests that come from outside the window, reusing what is
 * cached for the repository.
 */
public interface BufferPool {
	/**
	 * The submitter runs the work; the cache holds results already kept for the repository.
	 */
	void openBlame(BlameSource source, TaskSubmitter submitter, ResultCache cache);
}
