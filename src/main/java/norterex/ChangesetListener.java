package norterex;

/**
 * Hears of each changeset a log scan reaches that touches the scanned path, newest first.
 */
interface ChangesetListener {
    /**
     * Returns false to stop the scan.
     */
    boolean onChangeset(Changeset changeset) throws OperationException;
}
