package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One submodule of a .gitmodules file: its name, path and URL, and whether updates include it.
 */
public final class GitModuleEntry {
	@NotNull
	private final String name;
	@NotNull
	private final VfsPath path;
	@Nullable
	private final String url;
	@Nullable
	private final Boolean modified;

	/**
	 * The values are stored as passed and the fields are final, so an entry never changes after it
	 * is built.
	 */
	public GitModuleEntry(@NotNull String name, @NotNull VfsPath path, @Nullable String url, @Nullable Boolean modified) {
		this.name = name;
		this.path = path;
		this.url = url;
		this.modified = modified;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@Nullable
	public String getUrl() {
		return url;
	}

	/**
	 * TRUE when the file excludes the submodule from updates (update = none), so that an update
	 * leaves it as it is; else FALSE. Null for a gitlink of the index read without .gitmodules
	 * (StatusScanner).
	 */
	@Nullable
	public Boolean isModified() {
		return modified;
	}

	@Override
	public String toString() {
		// The " from " part is added only when a URL is set.
		return name + " at " + path + (url != null ? " from " + url : "");
	}
}
