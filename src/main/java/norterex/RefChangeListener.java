package norterex;

/**
 * Hears of each changeset a log walk passes, with whether it touches the path the log is for, so
 * that the refs of the changesets can follow the walk.
 */
interface RefChangeListener {

    /**
     * Called for changesets outside the path as well, with inPath false.
     */
    void update(Changeset changeset, boolean inPath);
}
