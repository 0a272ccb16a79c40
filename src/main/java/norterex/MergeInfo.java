package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNMergeRangeList;
import org.tmatesoft.svn.core.internal.util.SVNMergeInfoUtil;

public class MergeInfo {
	private final Map ranges; // Map<String,SVNMergeRangeList>

	public static MergeInfo parse(String mergeInfoText) {
		// Null text and text that fails to parse both give null, not an empty MergeInfo.
		if (mergeInfoText == null) {
			return null;
		}
		try {
			Map mergeInfo = new HashMap();
			SVNMergeInfoUtil.parseMergeInfo(new StringBuffer(mergeInfoText), mergeInfo);
			return new MergeInfo(mergeInfo);
		} catch (SVNException ignored) {
		}
		return null;
	}

	public static MergeInfo merge(MergeInfo mergeInfo1, MergeInfo mergeInfo2) {
		return mergeInfo1 == null
				? mergeInfo2
				: mergeInfo1.mergeWith(mergeInfo2);
	}

	/**
	 * The merge info itself, or an empty one for null, so a caller always gets a value.
	 */
	public static @NotNull MergeInfo of(MergeInfo mergeInfo) {
		return mergeInfo != null ? mergeInfo : new MergeInfo(Collections.emptyMap());
	}

	public MergeInfo(Map ranges) {
		// Copied into a TreeMap so paths are sorted, which keeps toText output stable.
		this.ranges = new TreeMap(ranges);
	}

	public String toString() {
		return this.toText();
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MergeInfo mergeInfo = (MergeInfo) o;

		// Equal when the text forms are equal.
		if (!this.toText().equals(mergeInfo.toText())) return false;

		return true;
	}

	public int hashCode() {
		return ranges.hashCode();
	}

	public Map getRanges() {
		return Collections.unmodifiableMap(this.ranges);
	}

	public @NotNull String toText() {
		StringBuilder builder = new StringBuilder();
		for (Object o : ranges.keySet()) {
			String key = (String) o;
			builder.append(key);
			builder.append(":");
			builder.append(((SVNMergeRangeList) ranges.get(key)).toString());
			builder.append('\n');
		}
		// Lines are "path:ranges" joined by newlines; trim removes the trailing newline.
		return builder.toString().trim();
	}

	@SneakyThrows
	public @NotNull MergeInfo mergeWith(final MergeInfo other) {
		MergeInfo result;
		if (other == null) {
			result = this;
		} else {
			try {
				// The own map is copied first so merging cannot change this instance.
				Map mergeInfo = SVNMergeInfoUtil.mergeMergeInfos(new TreeMap(ranges), other.ranges);
				result = new MergeInfo(mergeInfo);
			} catch (SVNException x) {
				throw new RepositoryException(x);
			}
		}
		return result;
	}

	public MergeInfo subtract(MergeInfo mergeInfo) {
		if (mergeInfo == null) {
			return this;
		}
		// Removes the ranges of the argument from this mergeinfo; null means nothing is left.
		Map result = SVNMergeInfoUtil.removeMergeInfo(mergeInfo.ranges, ranges);
		if (result.size() == 0) {
			return null;
		}
		return new MergeInfo(result);
	}
}
