package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a 1-based index, such as a line number, from a text field and checks its range.
 */
final class IndexInput {
	@NotNull
	private final TextEntryField field;
	private final int minimum;

	/**
	 * The field starts at the caret's line, 1-based, selected so that typing replaces it.
	 */
	IndexInput(@NotNull TextEntryField field, int minimum, int currentLine) {
		this.field = field;
		this.minimum = minimum;
		field.setText(String.valueOf(currentLine + 1));
		field.selectAll();
	}

	/**
	 * The entered index; fails where the text is no number or lies below the minimum. A line past
	 * the end is left to the view, which ignores it.
	 */
	public int parse() throws DialogException {
		// Trimmed, so blanks around the number are accepted.
		final String text = field.getText().trim();
		final int value;
		try {
			value = Integer.parseInt(text);
		} catch (final NumberFormatException e) {
			// Text beyond the int range also throws here and gets the same message.
			throw new DialogException(field, "Enter a number of at least " + minimum + ".");
		}
		if (value < minimum) {
			throw new DialogException(field, "Enter a number of at least " + minimum + ".");
		}
		// Returned as entered, 1-based.
		return value;
	}
}
