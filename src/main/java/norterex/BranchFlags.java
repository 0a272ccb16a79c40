package norterex;

/**
 * Position and state flags; NONE has all false.
 */
public class BranchFlags
{
  public static final BranchFlags NONE = new BranchFlags( false, false, false );
  private final boolean first;
  private final boolean last;
  private boolean enabled;


  public BranchFlags( boolean first, boolean enabled, boolean last )
  {
    this.first = first;
    this.enabled = enabled;
    this.last = last;
  }


  public boolean isFirst()
  {
    return first;
  }


  public boolean isLast()
  {
    return last;
  }


  public boolean isEnabled()
  {
    return enabled;
  }


  /**
   * A remote's group is shown to act on: the remote actions' state with no remote selected.
   */
  public boolean isReady()
  {
    return enabled;
  }
}
