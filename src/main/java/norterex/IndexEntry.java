package norterex;

import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path of the index together with the path in HEAD, as the status scan records it. A
 * directory entry made up for the parents of tracked paths has neither an index nor a HEAD id
 * and lists its files, directories and submodules.
 */
public final class IndexEntry implements IndexPathState {
	@NotNull
	private final VfsPath path;
	private final byte[] rawPath;
	@Nullable
	private final ObjectId headId;
	@Nullable
	private final FileMode treeMode;
	@Nullable
	private final ObjectId objectId;
	@Nullable
	private final FileMode fileMode;
	/**
	 * Not final: the reader ORs in the bits of later stages of the same path.
	 */
	private int stages;
	private final boolean assumeValid;
	private final boolean updateNeeded;
	private final long lastModified;
	private final long creationTime;
	private final int length;
	private final boolean smudged;
	/**
	 * The reader starts every entry with ContentDigest.EMPTY; it may be replaced later.
	 */
	private ContentDigest digest;
	/**
	 * Null while the index and HEAD agree on the path.
	 */
	private IndexChangeKind changeKind;
	private boolean stale;
	@Nullable
	private VfsPath submodulePath;
	/**
	 * These lists stay null unless set; only directory entries get them.
	 */
	private List files;
	private List directories;
	private List submodules;

	public IndexEntry(@NotNull VfsPath path, byte[] rawPath, @Nullable ObjectId headId, @Nullable FileMode treeMode,
			@Nullable ObjectId objectId, @Nullable FileMode fileMode, int stages, boolean assumeValid,
			boolean updateNeeded, long lastModified, long creationTime, int length, boolean smudged,
			ContentDigest digest) {
		this.path = path;
		this.rawPath = rawPath;
		this.headId = headId;
		this.treeMode = treeMode;
		this.objectId = objectId;
		this.fileMode = fileMode;
		this.stages = stages;
		this.assumeValid = assumeValid;
		this.updateNeeded = updateNeeded;
		this.lastModified = lastModified;
		this.creationTime = creationTime;
		this.length = length;
		this.smudged = smudged;
		this.digest = digest;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	/**
	 * The array itself, not a copy; changing it changes the entry.
	 */
	public byte[] getRawPath() {
		return rawPath;
	}

	@Nullable
	public ObjectId getHeadId() {
		return headId;
	}

	@Nullable
	public FileMode getTreeMode() {
		return treeMode;
	}

	@Nullable
	public ObjectId getObjectId() {
		return objectId;
	}

	@Nullable
	public FileMode getFileMode() {
		return fileMode;
	}

	public int getStages() {
		return stages;
	}

	public void setStages(int stages) {
		this.stages = stages;
	}

	public boolean isAssumeValid() {
		return assumeValid;
	}

	public boolean isUpdateNeeded() {
		return updateNeeded;
	}

	public long getLastModified() {
		return lastModified;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public int getLength() {
		return length;
	}

	public boolean isSmudged() {
		return smudged;
	}

	public ContentDigest getDigest() {
		return digest;
	}

	public void setDigest(ContentDigest digest) {
		this.digest = digest;
	}

	public IndexChangeKind getChangeKind() {
		return changeKind;
	}

	public void setChangeKind(IndexChangeKind changeKind) {
		this.changeKind = changeKind;
	}

	/**
	 * Stale entries were met under another spelling of their path and are not to be trusted.
	 */
	public void markStale(boolean stale) {
		this.stale = stale;
	}

	public boolean isStale() {
		return stale;
	}

	/**
	 * There is no way to unmark a submodule once marked.
	 */
	public void markSubmodule(@NotNull VfsPath submodulePath) {
		this.submodulePath = submodulePath;
	}

	public boolean isSubmodule() {
		return submodulePath != null;
	}

	public List getFiles() {
		return files;
	}

	public void setFiles(List files) {
		this.files = files;
	}

	public List getDirectories() {
		return directories;
	}

	public void setDirectories(List directories) {
		this.directories = directories;
	}

	public List getSubmodules() {
		return submodules;
	}

	public void setSubmodules(List submodules) {
		this.submodules = submodules;
	}

	/**
	 * Tracked means the index holds the path.
	 */
	public boolean isTracked() {
		// Looks only at the index blob, so a path that is only in HEAD (removed) is not tracked.
		return objectId != null;
	}

	/**
	 * An intent-to-add entry is known to the index but holds no content yet, so it is not staged.
	 */
	public boolean isStaged() {
		// A null change kind, meaning no difference from HEAD, is not staged either.
		return changeKind != null && changeKind != IndexChangeKind.intentToAdd;
	}

	/**
	 * The blob and mode of the index, or of HEAD where the index lacks the path.
	 */
	@Nullable
	public TreeValue getValue() {
		// Needs both id and mode; an index id without a mode falls through to HEAD.
		if (objectId != null && fileMode != null) {
			return new TreeValue(new FileStamp(objectId, fileMode.getBits()));
		}
		if (headId != null && treeMode != null) {
			return new TreeValue(new FileStamp(headId, treeMode.getBits()));
		}
		return null;
	}

	@NotNull
	public IndexInfo getIndexInfo() {
		final IndexStatus status;
		// Stage 0 alone is 1; any higher bit means a conflict, e.g. 6 for stages 1 and 2. Checked
		// first, so a conflict outranks the change kind.
		if (stages > 1) {
			status = IndexStatus.CONFLICTED;
		} else if (changeKind == IndexChangeKind.added || changeKind == IndexChangeKind.intentToAdd) {
			status = IndexStatus.ADDED;
		} else if (changeKind == IndexChangeKind.removed) {
			status = IndexStatus.REMOVED;
		} else if (changeKind == IndexChangeKind.modified) {
			status = IndexStatus.MODIFIED;
		} else {
			status = IndexStatus.UNMODIFIED;
		}
		return new IndexInfo(status);
	}

	@Override
	public String toString() {
		return path + " (index " + objectId + " " + fileMode + ", HEAD " + headId + " " + treeMode + ", stages "
				+ stages + ", " + changeKind + (stale ? ", stale" : "") + ")";
	}
}
