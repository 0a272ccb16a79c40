package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Item for a stash entry; equality and hash use the commit id, so two entries on the same commit
 * compare equal.
 */
public final class RemoteBranchItem extends TimedRefNode implements StashItem
{
  private final RemoteRefEntry remoteRef;


  public RemoteBranchItem( @NotNull RemoteRefEntry remoteRef )
  {
    super( remoteRef.getCommit() );
    this.remoteRef = remoteRef;
  }


  @Override
  public Object getValue()
  {
    return remoteRef.getValue();
  }


  @Override
  public String getDisplayName()
  {
    return remoteRef.getCommit().getSummary();
  }


  @Override
  public int hashCode()
  {
    return remoteRef.getCommit().getId().hashCode();
  }


  @Override
  public boolean equals( Object o )
  {
    if( o == null  ||  o.getClass() != RemoteBranchItem.class ) {
      return false;
    }
    RemoteBranchItem other = (RemoteBranchItem) o;
    // Compares the source commit ids passed to the superclass, which match remoteRef's commit.
    return getSource().getId().equals( other.getSource().getId() );
  }


  @Override
  public String toString()
  {
    return remoteRef.getValue();
  }


  @Override
  public boolean isRemote()
  {
    // Always false, regardless of the ref it holds.
    return false;
  }


  public CommitId getRefName()
  {
    return remoteRef.getCommit().getId();
  }


  @NotNull
  public CommitId getCommit()
  {
    return getRefName();
  }


  @NotNull
  public RemoteRefEntry getRemoteRef() {
    RemoteRefEntry result = this.remoteRef;
    if( result == null ) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }
}
