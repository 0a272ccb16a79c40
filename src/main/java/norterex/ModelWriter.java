package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a directory scan writes the entries it finds: files are added, directories replace the
 * entry at their path. The scan reads back the previous entry of a path and the owner a new
 * directory belongs to.
 */
public interface ModelWriter {
	void add(@NotNull FileNode file);

	void update(@NotNull CommitNode2 directory);

	/**
	 * The entry at the path before this scan, or null.
	 *
	 * @param relative whether the path is relative to the scanned directory rather than to the
	 *                 model root
	 */
	@Nullable
	Model2 findNode(@NotNull VfsPath path, boolean relative);

	/**
	 * The owner of the entry at the path: the repository it belongs to.
	 */
	@NotNull
	OwnerHolder ownerOf(@NotNull VfsPath path);
}
