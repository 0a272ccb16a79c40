package norterex;

import java.io.File;

/**
 * Where a repository keeps the files of an interrupted replace-commit (merge) in its git directory.
 */
public interface GitDirLocator {
	/**
	 * Directory holding an interrupted replace-commit's files.
	 */
	File getReplaceCommitDir();

	/**
	 * State file of that replace-commit.
	 */
	File getReplaceCommitState();
}
