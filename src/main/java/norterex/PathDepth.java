package norterex;

/**
 * Immutable pair of a path and a depth; both are required.
 */
public class PathDepth {
	/**
	 * Whether reference at refDepth includes other. A path always covers itself, and EMPTY covers
	 * nothing else. Descendants more than one level down are covered only under INFINITY.
	 */
	public static boolean covers(
			VfsPath reference,
			Depth refDepth,
			VfsPath other,
			boolean perEntityTree
	) {
		if (Equality.equal(reference, other)) {
			return true;
		}

		if (refDepth == Depth.EMPTY) {
			return false;
		}

		VfsPath parent = other.getParent();

		if (parent == null) {
			// No parent for root itself, other is definitely not self here.
			return false;
		}

		if (Equality.equal(reference, parent)) {
			// A direct child is covered unless the depth is FILES, in which case perEntityTree
			// decides.
			return refDepth != Depth.FILES || perEntityTree;
		}

		if (refDepth == Depth.INFINITY) {
			return reference.isAncestorOf(parent);
		}

		return false;
	}

	private final VfsPath path;
	private final Depth depth;

	public PathDepth(VfsPath path, Depth depth) {
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (depth == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else {
			this.path = path;
			this.depth = depth;
		}
	}

	/**
	 * Combines the same two fields that equals compares.
	 */
	@Override
	public int hashCode() {
		return this.path.hashCode() ^ this.depth.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PathDepth)) {
			return false;
		} else {
			PathDepth other = (PathDepth) obj;
			return this.path.equals(other.path) && this.depth.equals(other.depth);
		}
	}

	@Override
	public String toString() {
		return this.path + "<" + this.depth + ">";
	}

	public VfsPath getPath() {
		return this.path;
	}

	public Depth getDepth() {
		return this.depth;
	}
}
