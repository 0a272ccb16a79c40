package norterex;

/**
 * Told of the revision window of each chunk that a fetch applies.
 */
public interface FetchListener {

    /**
     * @param minRevision the lowest revision the remote was ever fetched from, 0 if none is recorded
     * @param startRevision the revision the chunk starts after
     * @param endRevision the last revision of the whole fetch
     */
    void onRange(long minRevision, long startRevision, long endRevision);
}
