package norterex;

/**
 * Where the revisions that a merge panel offers come from.
 */
public interface RevisionSource {
    /**
     * The list of commits that the panel offers, loaded through the given runner.
     */
    CommitListPanel createCommitList(CommitContext context, TaskRunner runner);
}
