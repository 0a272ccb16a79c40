package norterex;

public final class LinkedLine extends Change {

  private LinkedLine pair;

  public LinkedLine( SideModel side, LineChangeType type ) {
    super( side, type );
    if( side == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( type == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
  }

  /**
   * The kind of change of this line, as given at construction.
   */
  public LineChangeType getChangeType() {
    return (LineChangeType) getText();
  }

  public LinkedLine getPair() {
    return pair;
  }

  /**
   * Links both lines to each other; pair must not be null, because its back-reference is set.
   */
  public void setPair( LinkedLine pair ) {
    this.pair = pair;
    pair.pair = this;
  }

}
