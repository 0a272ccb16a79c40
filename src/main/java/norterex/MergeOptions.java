package norterex;

/**
 * What a merge, cherry-pick or conflict solver of the log runs with: the context its dialogs open
 * on and the flags of the merge.
 */
public interface MergeOptions {
    Context getContext();

    /**
     * Handed on to the job that runs the merge.
     */
    MergeFlags getMergeFlags();
}
