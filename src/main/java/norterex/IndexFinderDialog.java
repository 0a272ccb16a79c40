package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class IndexFinderDialog extends ButtonBarPage implements ControlChangeListener {
	private IndexInput indexInput;

	private final int currentLine;

	private int selectedIndex;

	/**
	 * Creates a new index finder dialog.
	 *
	 * @param aCurrentLine the current caret line
	 * @param aContext     the dialog context
	 */
	public IndexFinderDialog(final int aCurrentLine, @NotNull final Context aContext) {
		// The current caret line is the input's starting value.
		super(SWT.SHEET | SWT.DIALOG_TRIM, aContext);

		currentLine = aCurrentLine;
		setTitle(UiStrings.getGoToLineTitle());
	}

	/**
	 * Re-validates the input on each edit so the primary button reflects whether the current text
	 * parses.
	 */
	public void changed(@NotNull final BaseControl aBaseControl) {
		updateButtonState();
	}

	public void onChanged(@NotNull final BaseControl aBaseControl) {
		changed(aBaseControl);
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull final Composite aComposite) {
		final Composite composite = WidgetFactory.createComposite(aComposite);

		final TextEntryField field = TextEntryField.createEditable(UiStrings.getLineNumberLabel(), composite);

		// Must be assigned before updateButtonState, which parses this input.
		indexInput = new IndexInput(field, 1, currentLine);

		field.activate();
		field.addChangeListener(this);

		updateButtonState();

		final GridHelper helper = new GridHelper(composite);

		helper.leftColumnAlt();

		helper.leftSpacingWide();

		helper.stretchColumnAlt();

		helper.leftColumn();

		helper.placeWrapper(field, 0, 0);

		return composite;
	}

	/**
	 * Stores the parsed value for getSelectedIndex to return.
	 */
	@Override
	protected boolean canProceed() {
		try {
			selectedIndex = indexInput.parse();

			return true;
		} catch (final DialogException cause) {
			// The button is only enabled while the input parses, so a failure here is treated as a
			// broken invariant.
			throw new CheckFailedException(cause);
		}
	}

	/**
	 * Returns the selected 1-based index.
	 *
	 * @return the line index
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Updates the primary button state based on input validity.
	 */
	private void updateButtonState() {
		// Input that does not parse keeps the primary button disabled.
		boolean enabled = false;

		try {
			indexInput.parse();

			enabled = true;
		} catch (final DialogException ignored) {
		}

		getPrimaryAction().setEnabled(enabled);
	}
}
