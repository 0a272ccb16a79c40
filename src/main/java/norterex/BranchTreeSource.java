package norterex;

/**
 * The data source of a branch panel's tree.
 */
public interface BranchTreeSource extends BranchDataSource {
}
