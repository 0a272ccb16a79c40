package norterex;

/**
 * Renders and binds the branch and ref items of a branch tree.
 */
public interface BranchSource extends RepositoryItemHandler {
}
