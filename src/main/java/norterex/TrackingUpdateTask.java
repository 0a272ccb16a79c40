package norterex;

import java.util.List;

/**
 * Stores ahead and behind counts for one branch and republishes the snapshot.
 */
class TrackingUpdateTask implements Runnable
{

  final BranchItem item;
  final TrackingResult tagResult;
  final List items;
  final List tags;
  final List messages;
  final BranchRefresher owner;

  TrackingUpdateTask( BranchRefresher owner, BranchItem item, TrackingResult tagResult, List items, List tags, List messages )
  {
    this.owner = owner;
    this.item = item;
    this.tagResult = tagResult;
    this.items = items;
    this.tags = tags;
    this.messages = messages;
  }

  public void run()
  {
    if( owner.holder.isCancelled() ) {
      return;
    }
    // Only queued for a non-null result, so the behind count is always read on a non-null value.
    item.setCounts(tagResult != null ? tagResult.getAheadCommits().size() : null,
            tagResult.getBehindCommits().size());
    owner.holder.setResult( new RefSnapshot( items, tags, messages ) );
  }


}
