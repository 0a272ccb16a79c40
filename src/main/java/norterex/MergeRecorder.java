package norterex;

public interface MergeRecorder
{
    RefName getRecordedMerge(RefName ref);

    /**
     * Null when no range is recorded for the ref.
     */
    RepositoryType getRecordedRange(RefName ref);

    void recordMerge(RefName root) throws VcsException;

    void recordMergeSource(RefName ref, RepositoryType id, RefName value) throws VcsException;

    void recordMergeLocation(RefName ref, RepositoryType id, SvnBranchBinding location);

    void removeMerge(RefName root);

    void clearMerge(RefName ref);

    /**
     * The commit and SVN revision that the ref was linked at; null when none is recorded.
     */
    RefState getRefState(RefName ref);

    /**
     * Makes the local branch track the ref and records the state it is linked at; a null state
     * clears the recorded one.
     */
    void linkToRef(RefName ref, RefState state, RefName target) throws VcsException;

    /**
     * Makes the local branch track the Git ref of the binding, as linkToRef does.
     */
    void linkToBranch(RefName ref, RefState state, SvnBranchBinding branch);
}
