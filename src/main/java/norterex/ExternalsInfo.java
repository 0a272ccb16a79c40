package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * The merge info that a pushed commit records: applied to the commit's edit, it sets
 * svn:mergeinfo on the directory of the branch, so that Subversion sees the merges of the Git
 * commit.
 */
public class ExternalsInfo {
    @NotNull
    private final MergeInfo mergeInfo;

    public ExternalsInfo(@NotNull MergeInfo mergeInfo) {
        // The annotation alone does not reject null, hence the explicit check.
        if (mergeInfo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.mergeInfo = mergeInfo;
    }

    @NotNull
    public MergeInfo getMergeInfo() {
        return mergeInfo;
    }

    /**
     * Sets svn:mergeinfo on the directory that the editor has open, the root of the branch.
     */
    public void apply(@NotNull PathEditor editor) {
        // The whole mergeinfo text is written as one property value.
        editor.changeDirProperty(SVNProperty.MERGE_INFO, SVNPropertyValue.create(mergeInfo.toText()));
    }

    @Override
    public String toString() {
        // Prints as "svn:mergeinfo=" followed by the same text that apply writes.
        return SVNProperty.MERGE_INFO + "=" + mergeInfo.toText();
    }
}
