package norterex;

/**
 * Lends the open repository of a root; each lease is released after use.
 */
public interface RepositoryPool {
    /**
     * Every lease returned here is released by its user after use.
     */
    RepositoryLease acquire(RepositoryRoot root);
}
