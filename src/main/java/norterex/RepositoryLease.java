package norterex;

/**
 * A repository taken from a pool; release hands it back.
 */
public interface RepositoryLease {
    BaseRepository getRepository();

    /**
     * Hands the repository back to its pool; each lease is released after use.
     */
    void release();
}
