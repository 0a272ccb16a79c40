package norterex;

/**
 * Compares line ranges of two sources under the whitespace, case and related rules from the diff
 * options.
 */
final class LineRangeComparator
{
  private final LineSource leftLines;
  private final LineSource rightLines;
  private final TextNormalizer lineComparator;

  public LineRangeComparator(LineSource aLeftLines, LineSource aRightLines, DiffOptions aOptions)
  {
    if (aLeftLines == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (aRightLines == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (aOptions == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    this.leftLines = aLeftLines;
    this.rightLines = aRightLines;
    this.lineComparator = new TextNormalizer(aOptions.getIgnoreWhitespace(), aOptions.getIgnoreWhitespace(), aOptions.getIgnoreCase());
  }

  public boolean sameLines(LineRange aLeftRange, LineRange aRightRange)
  {
    if (aLeftRange == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (aRightRange == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    // Ranges are inclusive, so first 3 and last 5 give 3 lines; ranges of different length are
    // never equal.
    int lineCount = aLeftRange.last - aLeftRange.first + 1;
    if (lineCount != aRightRange.last - aRightRange.first + 1) return false;

    // Lines are compared pairwise in order; the first non-equivalent pair ends the check.
    for (int offset = 0; offset < lineCount; offset++) {
      String leftLine = this.leftLines.getLine(aLeftRange.first + offset);
      String rightLine = this.rightLines.getLine(aRightRange.first + offset);
      if (!this.lineComparator.equivalent(leftLine, rightLine))
        return false;
    }
    return true;
  }
}
