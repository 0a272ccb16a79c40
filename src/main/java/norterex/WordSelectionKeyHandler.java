package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Key handler that extends the selection over the adjacent characters of the same class.
 */
final class WordSelectionKeyHandler extends SmartKeyHandler {
	private final int wordModifier;

	/**
	 * Creates a new word selection key handler.
	 * The modifier key is Alt on macOS and Control on other platforms.
	 */
	public WordSelectionKeyHandler() {
		wordModifier = Platform.isMac() ? SWT.ALT : SWT.CONTROL;
	}

	/**
	 * Returns false since this handler only changes selection, not modifying text.
	 *
	 * @return false to indicate no text modification
	 */
	protected boolean modifiesText() {
		return false;
	}

	/**
	 * Handles modifier+W: picks the higher character class found directly left or right
	 * of the selection and extends the selection on both sides over characters of that class.
	 *
	 * @param editor       the text editor
	 * @param event        the keyboard event
	 * @param fontSettings the font settings to apply
	 */
	protected void handleKey(@NotNull final StyledText editor, @NotNull final VerifyEvent event, @NotNull final FontSettings fontSettings) {
		// The modifier must match exactly; adding Shift or any other modifier ignores the key.
		if ((event.stateMask & SWT.MODIFIER_MASK) != wordModifier) return;

		// Key code 119 is the 'w' character.
		if (event.keyCode != 119) return;

		final Point selection = editor.getSelection();

		// Scanning is limited to the lines holding each end of the selection, so it never spans a
		// line break.
		final Point leftLine = EditorLines.lineRangeAtOffset(editor, selection.x);
		final Point rightLine = EditorLines.lineRangeAtOffset(editor, selection.y);

		final int leftLength = selection.x - leftLine.x;
		final int rightLength = rightLine.x + rightLine.y - selection.y;

		final String leftText = editor.getTextRange(leftLine.x, leftLength);
		final String rightText = editor.getTextRange(selection.y, rightLength);

		// Whichever neighbour has the higher class decides what is extended, so letters beat
		// digits, which beat punctuation.
		final int maxClass = Math.max(charClass(leftText, leftLength - 1), charClass(rightText, 0));

		// Zero means neither side has a character on the same line.
		if (maxClass == 0) return;

		final int leftCount = countRun(leftText, leftLength - 1, -1, maxClass);
		final int rightCount = countRun(rightText, 0, 1, maxClass);

		if (leftCount == 0 && rightCount == 0) return;

		// Extends both ends at once; a side whose neighbour has another class stays put.
		editor.setSelection(selection.x - leftCount, selection.y + rightCount);
	}

	/**
	 * Counts consecutive characters of the same class starting from offset in given direction.
	 *
	 * @param text   the text to scan
	 * @param start  the starting offset for scanning
	 * @param delta  the direction of scan (-1 for left, 1 for right)
	 * @param target the character class to match
	 * @return number of consecutive characters of the target class
	 */
	private static int countRun(final String text, final int start, final int delta, final int target) {
		int length = 0;

		int current = start;

		// Stops at the text edge or the first character of another class.
		while (current >= 0 && current < text.length() && charClass(text, current) == target) {
			current += delta;
			length++;
		}

		return length;
	}

	/**
	 * Determines the class of a character for word boundary detection.
	 *
	 * @param text   the text containing the character
	 * @param offset the offset of the character to classify
	 * @return the character class (outside the text=0, tab=1, space=2, double quote=3, single quote=4, other=5, digit=6, letter=7)
	 */
	private static int charClass(final String text, final int offset) {
		// Offsets outside the text, such as -1 for an empty left part, are class 0.
		if (offset < 0 || offset >= text.length()) return 0;

		final char ch = text.charAt(offset);

		if (Character.isLetter(ch)) return 7;
		if (Character.isDigit(ch)) return 6;
		if (ch == '\'') return 4;
		if (ch == '"') return 3;
		if (ch == ' ') return 2;
		if (ch == '\t') return 1;

		return 5;
	}
}
