package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * List row for one ref; identity and hash come from the cache entry alone, so rebuilt items for
 * the same ref compare equal.
 */
public final class BranchItem extends TimedRefNode implements Comparable
{
  private final GitRef ref;
  private final DirectRef trackingInfo;
  private final boolean remote;
  private final ProjectState status;
  private Integer behindCount;
  private Integer aheadCount;
  private TrackingState trackingState;
  private PersonIdent taggerIdent;
  private String tagMessage;
  private boolean evaluated;


  public BranchItem( @NotNull GitRef ref, @NotNull CommitDetails commit,
               DirectRef trackingInfo, ProjectState status, boolean remote )
  {
    super(commit);
    // A remote flag is only allowed for local or remote-branch refs.
    Guard.require( !remote  ||  ref.getNode().isLocal()  ||  ref.getNode().isRemoteTracking() );
    // Only local or remote-branch refs may carry tracking info; tags and others must pass null.
    Guard.require( ref.getNode().isLocal()  ||  ref.getNode().isRemoteTracking()  ||  trackingInfo == null );
    this.ref = ref;
    this.status = status;
    this.trackingInfo = trackingInfo;
    this.remote = remote;
  }


  public Object getValue()
  {
    return ref.getNode();
  }


  public String getDisplayName()
  {
    return ref.getNode().getShortName();
  }


  @Override
  public boolean isRemote()
  {
    return remote;
  }


  @Override
  public int hashCode()
  {
    return ref.hashCode();
  }


  @Override
  public boolean equals( Object o )
  {
    // Exact class match, so subclasses or other node kinds never equal a branch item.
    if( o == null  ||  o.getClass() != BranchItem.class ) {
      return false;
    }
    BranchItem other = (BranchItem) o;
    return ref.equals( other.ref );
  }


  @Override
  public String toString()
  {
    return ref.toString();
  }


  /**
   * Items are ordered by the full name of their ref, so two items of the same ref compare equal.
   */
  public int compareTo( Object o )
  {
    return ref.getNode().getFullName().compareTo( ((BranchItem) o).ref.getNode().getFullName() );
  }


  @NotNull
  public NodeCacheView getBranchRef()
  {
    NodeCacheView node = ref.getNode();
    if (node == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return node;
  }


  @NotNull
  public GitRef getRef()
  {
    GitRef result = ref;
    if( result == null ) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }


  /**
   * The commit the ref points at.
   */
  @NotNull
  public CommitId getCommitId()
  {
    return ref.getCommitId();
  }


  public Integer getAheadCount()
  {
    return aheadCount;
  }


  public Integer getBehindCount()
  {
    return behindCount;
  }


  /**
   * Either count may be null when the tracking state has not been computed.
   */
  void setCounts(Integer aheadCount, Integer behindCount)
  {
    this.aheadCount = aheadCount;
    this.behindCount = behindCount;
  }


  public GitRef getUpstream()
  {
    return trackingInfo;
  }


  public ProjectState getStatus()
  {
    return status;
  }


  public TrackingState getTrackingState()
  {
    return trackingState;
  }


  void setTrackingState(TrackingState trackingState)
  {
    this.trackingState = trackingState;
  }


  public PersonIdent getTaggerIdent()
  {
    return taggerIdent;
  }


  public String getTagMessage()
  {
    return tagMessage;
  }


  void setTagInfo(PersonIdent taggerIdent, String tagMessage)
  {
    this.taggerIdent = taggerIdent;
    this.tagMessage = tagMessage;
  }


  public boolean isEvaluated()
  {
    return evaluated;
  }


  /**
   * Set after the tracking pass so the next refresh can skip reevaluating this item.
   */
  void setEvaluated( boolean evaluated )
  {
    this.evaluated = evaluated;
  }

  public boolean hasStatus()
  {
    return status != null;
  }
}
