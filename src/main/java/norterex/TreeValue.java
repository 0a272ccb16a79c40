package norterex;

import java.util.Objects;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the tree or the index records of a path, as its stamp: the object id and the file mode.
 * Two values are equal when their stamps are.
 */
public final class TreeValue {
	@NotNull
	private final FileStamp stamp;

	public TreeValue(@NotNull FileStamp stamp) {
		if (stamp == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.stamp = stamp;
	}

	@NotNull
	public FileStamp getStamp() {
		return stamp;
	}

	/**
	 * The kind of object recorded: a commit for a submodule, a tree, or else a blob.
	 */
	@NotNull
	public ObjectType getType() {
		int mode = stamp.getMode();
		// Compares the mode bits exactly, so any other mode, executable files and symlinks
		// included, counts as a blob.
		if (mode == FileMode.GITLINK.getBits()) {
			return ObjectType.COMMIT;
		}
		if (mode == FileMode.TREE.getBits()) {
			return ObjectType.TREE;
		}
		return ObjectType.BLOB;
	}

	/**
	 * The id of the object recorded, as a commit id; for a submodule it names the commit checked
	 * out.
	 */
	@NotNull
	public CommitId getId() {
		// Every object id comes back as a commit id, tree and blob ids included.
		return CommitIds.fromObjectId(stamp.getObjectId());
	}

	/**
	 * Whether both are missing or both record the same.
	 */
	public static boolean equal(@Nullable TreeValue first, @Nullable TreeValue second) {
		// Null-safe: two nulls are equal, but a null and a value are not.
		return Objects.equals(first, second);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TreeValue && stamp.equals(((TreeValue) o).stamp);
	}

	@Override
	public int hashCode() {
		return stamp.hashCode();
	}
}
