package norterex;

import java.util.Objects;

import org.eclipse.jgit.lib.ObjectId;

/**
 * What a tree or the index records of a file's content: its object id and file mode. NONE stands
 * for a path that records no content.
 */
public final class FileStamp {
	public static final FileStamp NONE = new FileStamp(ObjectId.zeroId(), 0);

	private final ObjectId objectId;
	private final int mode;

	public FileStamp(ObjectId objectId, int mode) {
		if (objectId == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Copied so that a mutable id the caller reuses cannot change this stamp or its hash code.
		this.objectId = objectId.copy();
		this.mode = mode;
	}

	public ObjectId getObjectId() {
		return objectId;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Whether both stamps are missing or record the same content and mode.
	 */
	public static boolean sameStamp(FileStamp first, FileStamp second) {
		// Two nulls match; null never matches a stamp.
		return Objects.equals(first, second);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FileStamp)) {
			return false;
		}
		FileStamp other = (FileStamp) o;
		return mode == other.mode && objectId.equals(other.objectId);
	}

	@Override
	public int hashCode() {
		return objectId.hashCode() * 31 + mode;
	}

	@Override
	public String toString() {
		// The mode is printed in octal as git writes it, e.g. 100644 for a regular file.
		return objectId.name() + " " + Integer.toOctalString(mode);
	}
}
