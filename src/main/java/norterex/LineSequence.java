package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a text view at one moment, without line separators; later edits of the view do
 * not change it.
 */
public final class LineSequence {
  private final String[] lines;

  public LineSequence(@NotNull String[] lines) {
    // The array is cloned, so later writes to the caller's array don't reach this sequence.
    this.lines = lines.clone();
  }

  /**
   * Copies the lines of the view; must run on the UI thread because it reads the widget.
   */
  @NotNull
  public static LineSequence of(@NotNull AbstractTextView view) {
    int count = view.getLineCount();
    String[] lines = new String[count];
    for (int i = 0; i < count; i++) {
      lines[i] = view.getLineText(i);
    }
    return new LineSequence(lines);
  }

  public int size() {
    return lines.length;
  }

  @NotNull
  public String get(int index) {
    // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
    return lines[index];
  }
}
