package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Page shown during an unfinished rebase. The user continues, skips the current patch or aborts.
 * The choice is read in readChoices and turned into an operation by createOperation.
 */
final class RebaseInProgressPage extends MessagePage implements ControlChangeListener
{
	/**
	 * When false, the continue option and its description are disabled and skip is preselected.
	 */
	private final boolean canContinue;
	private RadioButtonField continueButton;
	private RadioButtonField skipButton;
	private RadioButtonField abortButton;
	private boolean continueChosen;
	private boolean skipChosen;
	private boolean abortChosen;

	public RebaseInProgressPage(boolean flag, Context context)
	{
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Rebase in progress", "You are currently in the middle of a rebase. Specify how you want to proceed.", context);
		if (context == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		canContinue = flag;
		setPageDefaults(Defaults.get());
	}

	public void onChanged(BaseControl basecontrol)
	{
		if (basecontrol == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else
		{
			updateButtonState();
			return;
		}
	}

	@Override
	protected Control createControl(Composite composite)
	{
		if (composite == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Its radio buttons are grouped by the RadioGroup, which takes a composite that does not group them.
		Composite composite1 = WidgetFactory.createComposite(composite);
		RadioGroup radiogroup = new RadioGroup();
		continueButton = new RadioButtonField("Continue rebase", radiogroup, composite1);
		skipButton = new RadioButtonField("Skip current patch", radiogroup, composite1);
		abortButton = new RadioButtonField("Abort rebase", radiogroup, composite1);
		Control control = Labels.createLabel("Restart the rebase operation after having resolved a merge conflict.", Fonts.getResources().getSystemFont(), composite1);
		Control control1 = Labels.createLabel("Restart the rebase operation by skipping the current patch.", Fonts.getResources().getSystemFont(), composite1);
		Control control2 = Labels.createLabel("Restore the original branch and abort the rebase operation. ", Fonts.getResources().getSystemFont(),
				composite1);
		// Exactly one default is set, so the primary button starts enabled.
		if (canContinue)
		{
			continueButton.commit();
		}
		else
		{
			continueButton.setChecked(false);
			continueButton.setEnabled(false);
			control.setEnabled(false);
			skipButton.commit();
		}
		continueButton.addListener(this);
		skipButton.addListener(this);
		abortButton.addListener(this);
		// Called once after the defaults, so the initial button state matches them. Listeners keep
		// it in sync afterwards.
		updateButtonState();
		GridHelper grid = new GridHelper(composite1);
		grid.leftColumnAlt();
		grid.leftColumnAlt();
		grid.leftColumn();
		grid.leftSpacingColumn();
		grid.leftColumn();
		grid.leftSpacingColumn();
		grid.leftColumn();
		grid.leftSpacingColumn();
		grid.leftColumn();
		grid.leftSpacingColumn();
		grid.leftColumn();
		grid.leftSpacingColumn();
		grid.leftColumn();
		// Each option sits in column 0, with its description in column 1 two rows lower. Gap rows
		// separate the groups.
		grid.placeControl(continueButton.getControl(), 0, 0, 1, 2, true, true, true, false);
		grid.placeControl(control, 2, 1, 1, 1, true, true, true, false);
		grid.placeControl(skipButton.getControl(), 4, 0, 1, 2, true, true, true, false);
		grid.placeControl(control1, 6, 1, 1, 1, true, true, true, false);
		grid.placeControl(abortButton.getControl(), 8, 0, 1, 2, true, true, true, false);
		grid.placeControl(control2, 10, 1, 1, 1, true, true, true, false);
		if (composite1 != null)
		{
			return composite1;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	@Override
	protected boolean readChoices()
	{
		// Copied into fields because createOperation uses these flags rather than the widgets.
		continueChosen = continueButton.isSelected();
		skipChosen = skipButton.isSelected();
		abortChosen = abortButton.isSelected();
		return true;
	}

	public RebaseStep createOperation(ProjectContext projectcontext)
	{
		// Continue wins over skip, and skip over abort. With none chosen, CheckFailedException is
		// thrown. The primary button is disabled in that state.
		if (continueChosen)
			return new RebaseContinue(projectcontext);
		if (skipChosen)
			return new SkipPatchOperation(projectcontext);
		if (abortChosen)
			return new RebaseAbort(projectcontext);
		else
			throw new CheckFailedException();
	}

	private void updateButtonState()
	{
		// Enabled only while one of the three options is selected.
		setPrimaryEnabled(continueButton.isSelected() || skipButton.isSelected() || abortButton.isSelected());
	}
}
