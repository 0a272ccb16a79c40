package norterex;

/**
 * Immutable set of diff settings; DEFAULT turns every flag off and uses alphanumeric granularity.
 */
public final class DiffOptions {

  public static final DiffOptions DEFAULT 
    = new DiffOptions( false, false, false, DiffGranularity.ALPHANUMERIC );

  private final boolean ignoreWhitespace;
  private final boolean ignoreCase;
  private final boolean synchronizeScrolling;
  private final DiffGranularity mode;

  public DiffOptions(
    boolean ignoreWhitespace,
    boolean ignoreCase,
    boolean synchronizeScrolling,
    DiffGranularity mode
  ) {
    this.ignoreWhitespace = ignoreWhitespace;
    this.ignoreCase = ignoreCase;
    this.synchronizeScrolling = synchronizeScrolling;
    this.mode = mode;
  }

  public boolean getIgnoreWhitespace() {
    return ignoreWhitespace;
  }

  public boolean getIgnoreCase() {
    return ignoreCase;
  }

  public boolean getSynchronizeScrolling() {
    return synchronizeScrolling;
  }

  public DiffGranularity getMode() {
    if( (this.mode) == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return this.mode;
  }

}
