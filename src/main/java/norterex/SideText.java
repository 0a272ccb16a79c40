package norterex;

/**
 * The text of one side of a diff as the compare reads it: its lines, the symbol id of each line
 * and the view's version, which tells whether the text changed since. As a ListDelegate it gives
 * the diff layout the rows of the view.
 */
public final class SideText extends ListDelegate {
  private final AbstractDiffView view;

  public SideText( AbstractDiffView view ) {
    super( view );
    // The check runs after super(view), so the superclass already received the view when this
    // throws.
    if( view == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.view = view;
  }

  public long getVersion() {
    return view.getVersion();
  }

  public String[] getLines() {
    int count = view.getLineCount();
    // One entry per view line, in line order; an empty view gives an empty array.
    String[] lines = new String[count];
    for( int i = 0; i < count; i++ ) {
      lines[i] = view.getLineText( i );
    }
    return lines;
  }

  /**
   * Equal lines have equal ids, as EditorPositionRemapper assigns them to the rows.
   */
  public int[] getTokenIds() {
    int count = view.getLineCount();
    int[] ids = new int[count];
    for( int i = 0; i < count; i++ ) {
      // Each line's data must be a non-null ListRow: null fails the guard, another type throws
      // ClassCastException.
      ids[i] = ( ( ListRow )Guard.requireNonNull( view.getLineData( i ) ) ).getId();
    }
    return ids;
  }
}
