package norterex;

import org.eclipse.swt.custom.StyledText;

/**
 * Reads characters right to left from a position; the caret sits between characters, so
 * previousChar returns the one just before it.
 */
final class BackwardCharReader {
    private final StyledText text;
    private int position;

    public BackwardCharReader(final StyledText text) {
      this.text = text;
    }

    public BackwardCharReader(final StyledText text, final int start) {
      this(text);
      // Position may equal the character count, meaning reading starts after the last character.
      Guard.require(start >= 0 && start <= text.getCharCount());
      this.position = start;
    }

    public boolean hasPrevious() {
      return position > 0;
    }

    public char previousChar() {
      --position;
      return text.getText(position, position).charAt(0);
    }

    public void moveTo(final int offset) {
      // Unlike the constructor, the end offset itself is rejected here.
      Guard.require(offset >= 0 && offset < text.getCharCount());
      position = offset;
    }
  }
