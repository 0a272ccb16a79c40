package norterex;

/**
 * Updates a working tree from a ref, optionally mixing in another object id.
 */
public interface TreeUpdater2 {
	public void dispatchEdit(Repository3 workTree, RefName refName);
	public void dispatchEdit(
			Repository3 workingTree,
			RefName refName,
			ObjectKey mixinObjectId,
			boolean force) ;
}
