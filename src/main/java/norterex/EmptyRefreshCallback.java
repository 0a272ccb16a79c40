package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Clears the result and loading flag when no work tree is available, unless cancelled.
 */
class EmptyRefreshCallback implements InitListener
{
  final BranchRefresher owner;

  EmptyRefreshCallback( BranchRefresher owner )
  {
    this.owner = owner;
  }

  public void accept( @NotNull Context frame )
  {
    if( owner.holder.isCancelled() ) {
      return;
    }
    owner.holder.setResult( null );
    owner.holder.setLoading( false );
  }
}
