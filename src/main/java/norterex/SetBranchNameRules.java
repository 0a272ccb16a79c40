package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Rules over a fixed collection given at creation; the collection is referenced directly, so its
 * later changes are seen.
 */
final class SetBranchNameRules extends BranchNameRules
{
  final Collection branches;
  final NodeCacheView currentRef;

  SetBranchNameRules( Collection collection, NodeCacheView currentRef )
  {
    this.branches = collection;
    this.currentRef = currentRef;
  }

  @NotNull
  protected Collection getBranches()
  {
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
