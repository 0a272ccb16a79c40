package norterex;

/**
 * Supplies the branches of a branch tree and the refs under each, built for the tree's settings.
 */
public interface BranchDataSource {
    /**
     * The tree for the settings: its roots are the branches, their children the refs.
     */
    OrderingCache load(Object settings);

    /**
     * Whether a ref under the branch may be selected when the user picks it.
     */
    boolean canSelect(RefTreeGroup branch);
}
