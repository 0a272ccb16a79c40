package norterex;

/**
 * Finds objects by their path.
 */
public interface PathCommitLookup {
    /**
     * Finds the given object.
     * @param path the given path
     * @return the corresponding found object
     */
    MergeOutput find(String path);

    /**
     * Resets this locator.
     */
    void reset();
}
