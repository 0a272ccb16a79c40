package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNMergeRangeList;

/**
 * SVNKit MergeInfo Builder.
 */
public class MergeInfoBuilder {
	/**
	 * Added paths are stored relative to this root, with a leading slash.
	 */
	private final @NotNull String rootPath;
	private Map rangesByPath; // Map<String,SVNMergeRangeList>

	/**
	 * Create a <code>MergeInfoBuilder</code> for the specified root path.
	 *
	 * @param rootPath the branch root path.
	 */
	public MergeInfoBuilder(final @NotNull String rootPath) {
		this.rootPath = rootPath;
		this.rangesByPath = new HashMap();
	}

	/**
	 * Add a revision to the current mergeinfo build.
	 *
	 * @param path     the path.
	 * @param revision the revision.
	 * @return current builder instance.
	 */
	public MergeInfoBuilder addRevision(final String path, long revision) {
		return this.addRange(path, revision, revision);
	}

	/**
	 * Add a range of revisions to the current mergeinfo build.
	 *
	 * @param path          the path.
	 * @param startRevision the start revision (inclusive).
	 * @param endRevision   the end revision (inclusive).
	 * @return current builder instance.
	 */
	public @NotNull MergeInfoBuilder addRange(final String path, long startRevision, long endRevision) {
		String relativePath = "/" + PathUtil.relativize(this.rootPath, path);
		SVNMergeRangeList ranges = (SVNMergeRangeList) this.rangesByPath.get(relativePath);
		if (ranges == null) {
			// The start is lowered by one because a merge range excludes its start. Example:
			// revisions 5..7 are stored as range 4-7.
			ranges = new SVNMergeRangeList(startRevision - 1, endRevision, true);
			this.rangesByPath.put(relativePath, ranges);
		} else {
			ranges.pushRange(startRevision - 1, endRevision, true);
		}
		return this;
	}

	/**
	 * Builds the MergeInfo from the set of paths and revision(ranges) that have been added to the builder.
	 *
	 * @return MergeInfo from the set of paths and revision(ranges) that have been added to the builder.
	 */
	public MergeInfo build() {
		// With no ranges added, build returns null rather than an empty MergeInfo.
		if (this.rangesByPath.size() == 0) {
			return null;
		}
		// The ranges of each path are reversed before coalescing. Calling build again reverses
		// them again.
		this.rangesByPath = reverseRanges(this.rangesByPath);
		this.rangesByPath = this.simplifyRanges(this.rangesByPath);
		return new MergeInfo(this.rangesByPath);
	}

	/**
	 * Reverse the order of the ranges of each path.
	 *
	 * @param mergeInfo the ordered mergeinfo to reverse.
	 * @return the reversed mergeinfo.
	 */
	private static @NotNull Map reverseRanges(@NotNull Map mergeInfo) {
		for (Object o : mergeInfo.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			List ranges = ((SVNMergeRangeList) entry.getValue()).getRangesAsList();
			Collections.reverse(ranges);
			entry.setValue(SVNMergeRangeList.fromCollection(ranges));
		}
		return mergeInfo;
	}

	private @NotNull Map simplifyRanges(@NotNull Map mergeInfo) {
		for (Object o : mergeInfo.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			entry.setValue(MergeInfoResolver.coalesceMergeRanges((SVNMergeRangeList) entry.getValue(), null));
		}
		return mergeInfo;
	}

}
