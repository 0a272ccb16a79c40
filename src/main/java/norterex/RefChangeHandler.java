package norterex;

/**
 * Updates a working tree from a ref, optionally mixing in another object id.
 */
public interface RefChangeHandler {
	/**
	 * This form has no mixin object and no force flag.
	 */
	public void dispatchEdit(GitSvnRepository workTree, RefName refName);
	public void dispatchEdit(
			GitSvnRepository workingTree,
			RefName refName,
			ObjectKey mixinObjectId,
			boolean force) ;
}
