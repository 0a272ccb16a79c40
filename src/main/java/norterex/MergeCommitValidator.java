package norterex;

import java.util.Iterator;
import java.util.List;

public final class MergeCommitValidator {
    /**
     * Rejects an empty list, and a merge commit among several selected commits; a single merge
     * commit passes.
     */
    public static void validateCherryPick(List commits) throws ActionAbortException {
        if (commits.isEmpty()) {
            throw new ActionAbortException("Select the commit to be cherry-pick-merged into the Working Tree.");
        } else if (commits.size() > 1 && hasMergeCommit(commits)) {
            throw new ActionAbortException("It's only possible to either cherry-pick one merge commit or multiple simple commits. To cherry-pick-merge multiple merge commits, use this command multiple times.");
        }
    }

    public static void validateReverseMerge(List commits) throws ActionAbortException {
        if (commits.isEmpty()) {
            throw new ActionAbortException("Select the commit to be reverse-merged into the Working Tree.");
        } else if (commits.size() > 1) {
            throw new ActionAbortException("It's only possible to reverse-merge one commit at one time.");
        }
    }

    private static boolean hasMergeCommit(Iterable commits) {
        Iterator iterator = commits.iterator();

        GraphRow row;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            row = (GraphRow)iterator.next();
        } while(row.getChildIds().size() <= 1);

        return true;
    }
}
