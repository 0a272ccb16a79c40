package norterex;

/**
 * A row of one side of a two-way compare: the line of the diff it belongs to, which the diff
 * layout sets again each time the comparison is redone.
 */
final class DiffRow extends ListRow {
  /**
   * Not final: setLinkedLine replaces it when the comparison is redone, and getItem returns the
   * replacement.
   */
  private LinkedLine linkedLine;

  DiffRow( LinkedLine linkedLine ) {
    // The row is not tied to a line number of the source text.
    super( linkedLine, -1 );
    if( linkedLine == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.linkedLine = linkedLine;
  }

  public LinkedLine getLinkedLine() {
    return linkedLine;
  }

  /**
   * The row object is kept across comparisons; only the line it points to changes.
   */
  public void setLinkedLine( LinkedLine linkedLine ) {
    if( linkedLine == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.linkedLine = linkedLine;
  }

  /**
   * The row's item is its line of the diff, so navigation finds the change the row is in.
   */
  @Override
  public Object getItem() {
    return linkedLine;
  }
}
