package norterex;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Reads characters left to right starting at a position.
 */
final class ForwardCharReader {
  private final StyledText text;
  private int position;

  public static ForwardCharReader create(final @NotNull StyledText text, final int position) {
    // The buffer size is passed but not stored, so it does not change how characters are read.
    return new ForwardCharReader(text, position, 100);
  }

  private ForwardCharReader(final StyledText text, final int startPosition, final int bufferSize) {
    Guard.require(startPosition >= 0 && startPosition <= text.getCharCount());
    this.text = text;
    this.position = startPosition;
  }

  public boolean hasNext() {
    // A next character is reported while the position lies before the end of the text.
    return position < text.getCharCount();
  }

  public char nextChar() {
    if (!hasNext()) {
      throw new IllegalArgumentException("No next character available");
    }
    final char nextChar = text.getTextRange(position, 1).charAt(0);
    position++;
    return nextChar;
  }
}
