package norterex;

/**
 * One aligned block: a line span in group coordinates plus one Change per panel, indexed like the
 * panels.
 */
final class BlockGroup {
  private final Change[] lines;
  private final int start;
  private final int end;
  BlockGroup( int start, int end, Change... lines ) {
    if (lines == null) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    this.start = start;
    this.end = end;
    this.lines = lines;
  }
  public Change getLine( int index ) {
    return lines[index];
  }
  public int getStart() {
    return start;
  }
  public int getEnd() {
    return end;
  }
}
