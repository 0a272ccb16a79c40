package norterex;

/**
 * A menu item's output or input text. Menu item texts consist of a text, a
 * mnemonic and an accelerator. This class provides support for building a menu
 * display text from the individual parts and for parsing the three parts from
 * an existing menu item based on the menu display text.
 */
public final class MenuItemText {
	/**
	 * Returns the given text with mnemonics escaped.
	 *
	 * @param text input text
	 * @return escaped text
	 */
	public static String escapeMnemonics(final String text) {
		final StringBuilder result = new StringBuilder();
		// Index -1 matches no position, so only ampersands are doubled.
		appendEscaped(text, -1, result);

		return result.toString();
	}

	private String text = "";
	private String accelerator = "";
	private char mnemonic;
	private int mnemonicIndex = -1;

	/**
	 * Returns the item's text without display formatting.
	 *
	 * @return text
	 */
	public String getText() {
		final String result = this.text;
		assert result != null;

		return result;
	}

	/**
	 * Sets the item's text.
	 *
	 * @param text item's text
	 */
	public void setText(final String text) {
		assert text != null;

		this.text = text;
	}

	/**
	 * Sets the item's accelerator text.
	 *
	 * @param accelerator item's accelerator text
	 */
	public void setAccelerator(final String accelerator) {
		assert accelerator != null;

		this.accelerator = accelerator;
	}

	/**
	 * Returns the mnemonic that was set or parsed, or {@code '\0'} if there is
	 * none.
	 *
	 * @return mnemonic
	 */
	public char getMnemonic() {
		return this.mnemonic;
	}

	/**
	 * Sets the mnemonic to use when calling {@link #getDisplayText}.
	 *
	 * @param mnemonic mnemonic which is typically {@code '\0'}
	 * @see #parse parsing the mnemonic automatically
	 */
	public void setMnemonic(final char mnemonic) {
		this.mnemonic = mnemonic;
	}

	/**
	 * Sets the mnemonic index to use when calling {@link #getDisplayText}.
	 *
	 * @param index mnemonic index or -1 to perform the automatic lookup
	 * @see #parse parsing the mnemonic index automatically
	 * @see #setMnemonic
	 */
	public void setMnemonicIndex(final int index) {
		this.mnemonicIndex = index;
	}

	/**
	 * Returns the display text of this item.
	 *
	 * @return the escaped text, followed by a tab and the accelerator if there
	 *         is one
	 */
	public String getDisplayText() {
		int target = -1;

		// Search for the given mnemonic
		if (this.mnemonic != '\0') {
			final char normalized = Character.toUpperCase(this.mnemonic);

			// See if the target index is already set
			if (this.mnemonicIndex >= 0 && this.mnemonicIndex < this.text.length()) {
				final char normalizedText =
					Character.toUpperCase(this.text.charAt(this.mnemonicIndex));
				if (normalized == normalizedText) {
					target = this.mnemonicIndex;
				}
			}

			// If the letter is not in the text, no mnemonic marker is written.
			if (target < 0) {
				// Find the normalized character's first occurrence
				for (int i = 0; i < this.text.length(); ++i) {
					final char normalizedText = Character.toUpperCase(this.text.charAt(i));
					if (normalizedText == normalized) {
						target = i;
						break;
					}
				}
			}
		}

		// Build the display text
		final StringBuilder result = new StringBuilder();
		appendEscaped(this.text, target, result);

		if (this.accelerator.length() > 0) {
			result.append('\t');
			result.append(this.accelerator);
		}

		return result.toString();
	}

	/**
	 * Initializes the item's text and detects embedded accelerators and
	 * mnemonics.
	 *
	 * @param displayText item's display text potentially including a text,
	 *                    mnemonic and accelerator
	 */
	public void parse(final String displayText) {
		assert displayText != null;

		String remainder;

		// Split the menu item text
		int index = displayText.indexOf('\t');
		if (index >= 0) {
			this.accelerator = displayText.substring(index + 1);
			remainder = displayText.substring(0, index);
		} else {
			this.accelerator = "";
			remainder = displayText;
		}

		// Remove the mnemonic from the text
		this.mnemonic = '\0';
		this.mnemonicIndex = -1;

		final StringBuilder raw = new StringBuilder(remainder.length());
		boolean mnemonic = false;
		for (int i = 0; i < remainder.length(); ++i) {
			final char character = remainder.charAt(i);

			// One '&' marks the next character as mnemonic; "&&" becomes a literal '&'. "Save &As"
			// gives text "Save As", mnemonic 'A', index 5. A trailing lone '&' is dropped.
			if (character == '&') {
				if (!mnemonic) {
					mnemonic = true;
					continue;
				}
			} else {
				// With several markers, the last one wins.
				if (mnemonic) {
					this.mnemonic = character;
					this.mnemonicIndex = raw.length();
				}
			}

			mnemonic = false;
			raw.append(character);
		}

		this.text = raw.toString();
	}

	/**
	 * Appends an escaped version of a string.
	 *
	 * @param text text string
	 * @param mnemonicIndex mnemonic index
	 * @param result where to append the result
	 */
	private static void appendEscaped(final String text,
	                                  final int mnemonicIndex,
	                                  final StringBuilder result) {
		for (int i = 0; i < text.length(); ++i) {
			final char ch = text.charAt(i);

			// Literal '&' is doubled so it is not read as a mnemonic marker.
			if (ch == '&') {
				result.append('&');
			}

			// The marker goes before the mnemonic character; for "Save As" with index 5 this gives
			// "Save &As".
			if (i == mnemonicIndex) {
				result.append('&');
			}

			result.append(ch);
		}
	}
}
