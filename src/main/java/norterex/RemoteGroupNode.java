package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selection holding one ref value with fixed depth 1; the ref can be replaced, the menu
 * contributors cannot.
 */
public final class RemoteGroupNode implements RefTreeGroup
{
  private final MenuContributor localRef;
  private final MenuContributor remoteRef;
  private RefValue ref;


  public RemoteGroupNode( @NotNull RefValue ref, MenuContributor localRef, MenuContributor remoteRef )
  {
    this.ref = ref;
    this.localRef = localRef;
    this.remoteRef = remoteRef;
  }


  @Override
  public String getName()
  {
    return ref.getName();
  }


  @Override
  public int getCount()
  {
    // Always one, as the group holds a single ref.
    return 1;
  }


  @Override
  public MenuContributor getRevision()
  {
    // The local ref contributor serves as the revision and the remote one as the parent revision.
    return localRef;
  }


  @Override
  public MenuContributor getParentRevision()
  {
    return remoteRef;
  }


  @Override
  public boolean accept( boolean flag )
  {
    // Returns the flag unchanged; this selection adds no filtering.
    return flag;
  }


  public RefValue getRefValue()
  {
    return ref;
  }


  public void setRefValue( @NotNull RefValue value )
  {
    // Only the ref can change; the menu contributors stay those given to the constructor.
    ref = value;
  }
}
