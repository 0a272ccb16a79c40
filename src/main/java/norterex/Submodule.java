package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A submodule that the SVN submodule configuration maps: the path where it lives in the repository
 * and the SVN location with the branch layout it is cloned from.
 */
public final class Submodule {
	@NotNull
	private final VfsPath path;
	@NotNull
	private final SvnLocation url;
	@NotNull
	private final BranchLayout layout;

	public Submodule(@NotNull VfsPath path, @NotNull SvnLocation url, @NotNull BranchLayout layout) {
		// These checks make a null argument fail here with IllegalArgumentException, even where
		// the annotations are not enforced.
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (url == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (layout == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.path = path;
		this.url = url;
		this.layout = layout;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@NotNull
	public SvnLocation getUrl() {
		return url;
	}

	@NotNull
	public BranchLayout getLayout() {
		return layout;
	}

	@Override
	public String toString() {
		// The branch layout is not part of this text.
		return path + " -> " + url;
	}
}
