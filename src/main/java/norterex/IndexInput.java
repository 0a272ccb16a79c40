package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a 1-based index, such as a line number, from a text field and checks its range.
 */
final class IndexInput {
	@NotNull
	private final TextEntryField field;
	private final int minimum;
	private final int maximum;

	IndexInput(@NotNull TextEntryField field, int minimum, int maximum) {
		this.field = field;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/**
	 * The entered index; fails where the text is no number or lies outside minimum..maximum.
	 */
	public int parse() throws DialogException {
		final String text = field.getText().trim();
		final int value;
		try {
			value = Integer.parseInt(text);
		} catch (final NumberFormatException e) {
			throw new DialogException(field, "Enter a number between " + minimum + " and " + maximum + ".");
		}
		if (value < minimum || value > maximum) {
			throw new DialogException(field, "Enter a number between " + minimum + " and " + maximum + ".");
		}
		return value;
	}
}
