package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * Line helpers in which the Point holds the start offset in x and the length without the delimiter
 * in y, not the end offset.
 */
public final class EditorLines {
    public static Point currentLineRange(final StyledText text) {
        int lineIndex = text.getLineAtOffset(text.getCaretOffset());
        int lineStart = text.getOffsetAtLine(lineIndex);
        int lineEnd = text.getLine(lineIndex).length();
        return new Point(lineStart, lineEnd);
    }

    public static Point lineRange(final StyledText text, final int lineIndex) {
        int lineStart = text.getOffsetAtLine(lineIndex);
        int lineEnd = text.getLine(lineIndex).length();
        return new Point(lineStart, lineEnd);
    }

    public static Point lineRangeAtOffset(final StyledText text, final int offset) {
        return lineRange(text, text.getLineAtOffset(offset));
    }

    public static void selectCurrentLine(final StyledText text) {
        Point lineRange = currentLineRange(text);
        // The y value is a length, which matches setSelectionRange; passing it to setSelection
        // would mean an end offset.
        text.setSelectionRange(lineRange.x, lineRange.y);
    }

    public static int currentLineIndex(final StyledText text) {
        return text.getLineAtOffset(text.getCaretOffset());
    }

    /**
     * Only a space or a tab counts as indentation.
     */
    public static boolean isIndentChar(final char character) {
        return character == ' ' || character == '\t';
    }
}
