package norterex;

/**
 * A stored credential that applies to a realm, named by its path.
 */
interface Describable {
    /**
     * The path that names the realm this credential applies to.
     */
    String getPath();
}
