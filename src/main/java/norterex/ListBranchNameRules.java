package norterex;

import java.util.Collection;

/**
 * Same as the set variant, but exposed through the checker interface.
 */
final class ListBranchNameRules extends BranchNameRules
{
  final Collection branches;
  final NodeCacheView currentRef;

  ListBranchNameRules( Collection collection, NodeCacheView currentRef )
  {
    this.branches = collection;
    this.currentRef = currentRef;
  }

  protected Collection getBranches() {
    Collection result = branches;
    if( result == null ) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  protected NodeCacheView getCurrentRef()
  {
    return currentRef;
  }
}
