package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The filter outcome of one path of a scan: whether and how deep the path is to be scanned.
 */
public final class PathResult {
	@NotNull
	private final VfsPath path;
	/**
	 * May be null; equals and hashCode treat a null outcome as a value of its own.
	 */
	private final ScanOutcome outcome;

	public PathResult(@NotNull VfsPath path, ScanOutcome outcome) {
		// Checked at runtime as well, because the annotation alone does not reject a null.
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.path = path;
		this.outcome = outcome;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	public ScanOutcome getOutcome() {
		return outcome;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PathResult)) {
			return false;
		}
		PathResult other = (PathResult) o;
		return path.equals(other.path) && (outcome == null ? other.outcome == null : outcome.equals(other.outcome));
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal results hash alike.
		return 31 * path.hashCode() + (outcome != null ? outcome.hashCode() : 0);
	}

	@Override
	public String toString() {
		return path + " (" + outcome + ")";
	}
}
