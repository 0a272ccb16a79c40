package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the log of a file or repository for requests that come from outside the window, reusing
 * what is cached for the repository.
 */
public interface CacheStore {
	/**
	 * @param revision the revision to select, null for the head
	 */
	void openLog(File file, boolean followRenames, @Nullable String revision, TaskSubmitter submitter, ResultCache cache);
}
