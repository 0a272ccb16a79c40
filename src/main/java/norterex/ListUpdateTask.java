package norterex;

import java.util.List;

/**
 * Appends the branches to the item list and publishes the first snapshot.
 */
class ListUpdateTask implements Runnable
{
  final List items;
  final List branches;
  final List tags;
  final List messages;
  final BranchRefresher owner;

  ListUpdateTask( BranchRefresher owner, List items, List branches, List tags, List messages )
  {
    this.owner = owner;
    this.items = items;
    this.branches = branches;
    this.tags = tags;
    this.messages = messages;
  }

  public void run()
  {
    if( owner.holder.isCancelled() ) {
      return;
    }
    // Mutates the shared list that later tracking snapshots also reference.
    items.addAll( branches );
    owner.holder.setResult( new RefSnapshot( items, tags, messages ) );
    owner.holder.setLoading( false );
  }
}
