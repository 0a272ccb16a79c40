package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Handles Enter by inserting a line break followed by the indentation copied from the current or
 * nearest non-empty previous line.
 */
final class EnterAutoIndent extends SmartKeyHandler {
  public EnterAutoIndent() {
  }

  @Override
  protected boolean modifiesText() {
    return true;
  }

  @Override
  protected void handleKey(final @NotNull StyledText text, final @NotNull VerifyEvent event, final @NotNull FontSettings settings) {
    if (event.keyCode != SWT.CR && event.keyCode != SWT.KEYPAD_CR) {
      return;
    }
    if (!settings.isIndentEnabled()) {
      return;
    }
    
    // The indent is built before any selection changes, so it reflects the line as it was when
    // Enter was pressed.
    String indent = buildIndent(text, settings);
    if (text.getSelectionCount() == 0) {
      // With nothing selected, the whitespace around the caret is selected so the insert below
      // replaces it instead of leaving trailing or doubled indentation.
      selectIndentRange(text, settings);
    }
    int start = text.getSelection().x;
    text.insert(indent);
    text.setSelection(start + indent.length());
    
    // Stops the widget from inserting its own line break, since the indent string already starts
    // with one.
    event.doit = false;
  }

  /**
   * Returns "\n" plus the leading spaces and tabs of the chosen line; a line of "  x" gives "\n
   * ".
   */
  private static String buildIndent(final StyledText text, final FontSettings settings) {
    final Point range;
    if (settings.isUsePreviousIndent()) {
      Point previousRange = null;
      int previousLine = EditorLines.currentLineIndex(text);
      // Walks upward until a line with text is found; if every line down to index 0 is empty, the
      // range of line 0 is used, giving just "\n".
      for (; previousLine >= 0; --previousLine) {
        previousRange = EditorLines.lineRange(text, previousLine);
        if (previousRange.y > 0) {
          break;
        }
      }
      range = previousRange;
    }
    else {
      range = EditorLines.currentLineRange(text);
    }

    // Capacity is the line length, so it can be one short once the newline is added; that only
    // costs a resize.
    StringBuilder builder = new StringBuilder(range.y);
    builder.append("\n");
    
    int endOffset = range.x + range.y;    
    for (int offset = range.x; offset < endOffset; ++offset) {
      String text1 = text.getTextRange(offset, 1);
      char indentCharacter = text1.charAt(0);
      if (EditorLines.isIndentChar(indentCharacter)) {
        builder.append(indentCharacter);
      }
      else {
        break;
      }
    }
    
    return builder.toString();
  }

  /**
   * Selects the run of spaces and tabs on both sides of the caret, limited to the current line;
   * the selection is left unchanged when the setting is off or the line is empty.
   */
  private static void selectIndentRange(final StyledText text, final FontSettings settings) {
    if (!settings.isSelectIndentEnabled()) {
      return;
    }
    
    Point range = EditorLines.currentLineRange(text);
    if (range.y == 0) {
      return;
    }
    
    int caret = text.getCaretOffset();
    int selectionStart = caret;
    for (int i = caret - 1; i >= range.x && EditorLines.isIndentChar(text.getTextRange(i, 1).charAt(0)); --i) {
      selectionStart = i;
    }
    
    int selectionEnd = caret;
    int range1 = range.x + range.y;
    for (int i = caret; i < range1 && EditorLines.isIndentChar(text.getTextRange(i, 1).charAt(0)); ++i) {
      selectionEnd = i + 1;
    }
    
    text.setSelection(selectionStart, selectionEnd);
  }
}
