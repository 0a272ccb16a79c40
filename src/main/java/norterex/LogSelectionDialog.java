package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that shows the log of a repository and lets the user pick from it: a header with the
 * title and help above the commit list, and Ok and Cancel below. Ok is enabled only while the
 * selection passes the subclass's check, and closes the dialog once the subclass has read what
 * was picked.
 */
public abstract class LogSelectionDialog extends ButtonBarPage {
	@NotNull
	private final MessagePanel header;
	@NotNull
	private final CommitListPanel logTable;
	private int initialWidth;
	@Nullable
	private MnemonicAssigner mnemonics;

	/**
	 * Without a source the environment, which must then be a RevisionSource, supplies the commit
	 * list.
	 */
	protected LogSelectionDialog(@NotNull CommitContext commitContext, String title, String help, @Nullable Image icon,
	                             @Nullable RevisionSource source, @NotNull DialogEnvironment environment, @NotNull Context context) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, context);
		if (commitContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (environment == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		this.header = new MessagePanel(title, help, icon);
		RevisionSource listSource = source != null ? source : environment;
		// Built here, before createContent, so createControl can already use getLogTable.
		this.logTable = listSource.createCommitList(commitContext, null);
		setTitle(title);
	}

	/**
	 * Fails with a message for the user unless the selection of the list can be used.
	 */
	protected abstract void describeHelp(CommitListPanel list) throws ActionAbortException;

	/**
	 * Takes what was picked once Ok is pressed; false keeps the dialog open.
	 */
	protected abstract boolean readSelectedMessage();

	/**
	 * The content below the header; subclasses build it around the log table.
	 */
	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		Composite composite = WidgetFactory.createComposite(parent);
		composite.setLayout(new GridLayout(1, false));
		Control headerControl = header.createContent(composite);
		headerControl.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Control content = createControl(composite);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Each selection change reruns the check, which also sets or clears the header's error
		// text.
		content.addListener(SWT.Selection, event -> updateButtons());
		// A default selection, such as a double-click, presses Ok only when the selection passes
		// the check.
		content.addListener(SWT.DefaultSelection, event -> {
			if (isSelectionValid()) {
				okPressed();
			}
		});
		return composite;
	}

	@Override
	protected void addButtons(@NotNull ButtonPanel buttonPanel) {
		super.addButtons(buttonPanel);
		// Runs once the buttons exist, so Ok starts disabled when the first selection fails the
		// check.
		updateButtons();
		// The default button joins the content's mnemonics before they are applied, so it is
		// covered too.
		if (mnemonics != null) {
			Button defaultButton = getDefaultButton();
			if (defaultButton != null) {
				mnemonics.addButton(defaultButton);
			}
			mnemonics.apply();
		}
	}

	@Override
	protected boolean canProceed() {
		// Checked again here, so readSelectedMessage only sees a selection that passed
		// describeHelp.
		if (!isSelectionValid()) {
			return false;
		}
		return readSelectedMessage();
	}

	/**
	 * The list of the log's commits that the user picks from.
	 */
	@NotNull
	protected final CommitListPanel getLogTable() {
		return logTable;
	}

	/**
	 * The action of the Ok button, whose text the subclass may set.
	 */
	@NotNull
	protected final UiAction getOkButton() {
		return getOkAction();
	}

	/**
	 * The width the dialog opens with, at least that of its layout.
	 */
	protected final void setInitialWidth(int width) {
		this.initialWidth = width;
	}

	/**
	 * The mnemonics of the content, to which the dialog's buttons are added once they exist.
	 */
	protected final void setMnemonics(@NotNull MnemonicAssigner mnemonics) {
		this.mnemonics = mnemonics;
	}

	@Override
	protected void placeShell(@NotNull Shell shell) {
		super.placeShell(shell);
		// Only widens the shell; a smaller width leaves the laid-out size, and the height never
		// changes.
		if (initialWidth > shell.getSize().x) {
			shell.setSize(initialWidth, shell.getSize().y);
		}
	}

	/**
	 * Besides answering, each call sets or clears the header's error, so callers refresh what the
	 * user sees.
	 */
	private boolean isSelectionValid() {
		try {
			describeHelp(logTable);
			header.setError(null);
			return true;
		} catch (ActionAbortException e) {
			header.setError(e.getMessage());
			return false;
		}
	}

	private void updateButtons() {
		getOkAction().setEnabled(isSelectionValid());
	}
}
