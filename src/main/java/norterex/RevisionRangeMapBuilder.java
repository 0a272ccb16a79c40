package norterex;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNMergeRange;
import org.tmatesoft.svn.core.SVNMergeRangeList;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * Collects revision ranges per branch path below a repository root and builds the merge info that
 * records them.
 */
public final class RevisionRangeMapBuilder {
    @NotNull
    private final String rootPath;
    /**
     * Keys are absolute branch paths, each mapped to an SVNMergeRangeList of that branch's ranges.
     */
    private final Map ranges = new HashMap();

    public RevisionRangeMapBuilder(@NotNull String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Adds the revisions from start to end, both included, of the branch at path below the root.
     * Revision 42 alone is added as 42 to 42.
     */
    @SneakyThrows
    public RevisionRangeMapBuilder add(@NotNull String path, long startRevision, long endRevision) {
        String fullPath = SVNPathUtil.append(rootPath, path);
        // Merge info paths start with a slash, so one is added when joining the root and the path
        // leaves it out.
        if (!fullPath.startsWith("/")) {
            fullPath = "/" + fullPath;
        }
        // A merge range starts after its first revision: 41 to 42 holds revision 42 alone.
        SVNMergeRange range = new SVNMergeRange(startRevision - 1, endRevision, true);
        // A second add for the same path merges into the list already there rather than replacing
        // it.
        SVNMergeRangeList list = (SVNMergeRangeList) ranges.get(fullPath);
        SVNMergeRangeList added = new SVNMergeRangeList(range);
        ranges.put(fullPath, list == null ? added : list.merge(added));
        return this;
    }

    @NotNull
    public MergeInfo build() {
        return new MergeInfo(ranges);
    }
}
