package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The Git executable that commands of a workspace run with.
 */
public interface GitEnvironment {
	/**
	 * Never null; every git command of the workspace starts this file.
	 */
	@NotNull
	File getGitExecutable();
}
