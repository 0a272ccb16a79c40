package norterex;

import java.io.File;

import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the layout of a repository allows for its submodules. A git directory that keeps a
 * "modules" folder holds the submodules' own repositories, so they can be initialized and fetched
 * there.
 */
final class GitCapabilities {
	@Nullable
	private final File gitDir;

	private GitCapabilities(@Nullable File gitDir) {
		this.gitDir = gitDir;
	}

	@NotNull
	public static GitCapabilities detect(@NotNull File workTree, @NotNull FS fs) {
		// null when no repository is found at the work tree's .git.
		return new GitCapabilities(RepositoryCache.FileKey.resolve(new File(workTree, ".git"), fs));
	}

	public boolean supportsModuleInit() {
		// Never supported when no git directory was found.
		return gitDir != null && new File(gitDir, "modules").isDirectory();
	}
}
