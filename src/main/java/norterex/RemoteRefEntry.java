package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One stash entry of the branch list: the stash commit and the name git gives it ("stash@{0}").
 */
public final class RemoteRefEntry
{
  private final CommitDetails commit;
  private final String value;


  /**
   * The entry is shown by its value, such as "stash@{0}", and the commit holds the stash's
   * details.
   */
  public RemoteRefEntry( @NotNull CommitDetails commit, @NotNull String value )
  {
    if( commit == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( value == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    this.commit = commit;
    this.value = value;
  }


  @NotNull
  public CommitDetails getCommit()
  {
    return commit;
  }


  @NotNull
  public String getValue()
  {
    return value;
  }


  @Override
  public String toString()
  {
    // Lists show the git name of the entry, not the commit.
    return value;
  }
}
