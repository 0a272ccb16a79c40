package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard page that shows the commit list of a repository and lets the user pick commits, the
 * wizard counterpart of CommitSelectionPage. The page adds itself to its wizard; the wizard's
 * header shows its title and help, and the wizard's buttons are enabled only while the selection
 * passes the subclass's validation. The task of the subclass runs when the page is first shown,
 * later entries reload the page.
 */
abstract class AbstractPage
{
	@NotNull
	private final CommitContext commitContext;
	@Nullable
	private final RevisionSource source;
	@NotNull
	private final Wizard wizard;
	@NotNull
	private final Context context;
	@NotNull
	private final Header header;
	@Nullable
	private final Image icon;
	@Nullable
	private Image pageImage;
	@Nullable
	private CommitListPanel commitList;
	private boolean loaded;

	/**
	 * Without a source the wizard, which must then be a RevisionSource, supplies the commit list.
	 */
	protected AbstractPage(@NotNull CommitContext commitContext, @NotNull String title, @NotNull String help, @Nullable Image icon,
			@Nullable RevisionSource source, @NotNull Wizard wizard, @NotNull Context context)
	{
		if (commitContext == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (wizard == null)
		{
			// Argument 5, counted from 0, is the wizard.
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		this.commitContext = commitContext;
		this.source = source;
		this.wizard = wizard;
		this.context = context;
		this.icon = icon;
		// Header is an inner class whose constructor passes the wizard field to super, so the
		// wizard must be assigned before this line.
		this.header = new Header(title, help);
	}

	/**
	 * Fails with a message for the user unless the selection of the list can be used.
	 */
	protected abstract void validate(CommitListPanel commitListPanel) throws ActionAbortException;

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	/**
	 * The work that runs once when the page is first shown, such as the first load of the list.
	 */
	protected abstract Runnable createTask();

	/**
	 * Called when the page is entered again: the list is reloaded and the state updated.
	 */
	protected void reload()
	{
		// Relies on the list existing, since getCommitList fails before createCommitList.
		getCommitList().getModel().reload();
		updateState();
	}

	/**
	 * The image that the page shows in its window's title bar while it is shown.
	 */
	protected final void setPageDefaults(@Nullable Image image)
	{
		pageImage = image;
	}

	/**
	 * The page's entry in the wizard's header: its title and help.
	 */
	@NotNull
	protected final Header getHeader()
	{
		return header;
	}

	@NotNull
	protected final Wizard getWizard()
	{
		return wizard;
	}

	@NotNull
	public Context getContext()
	{
		return context;
	}

	/**
	 * Creates the commit list in the parent; its selection updates the state of the wizard.
	 */
	@NotNull
	protected final Control createCommitList(@NotNull Composite parent)
	{
		// Without a source, a wizard that is not a RevisionSource fails here with
		// ClassCastException.
		RevisionSource listSource = source != null ? source : (RevisionSource) wizard;
		commitList = listSource.createCommitList(commitContext, null);
		Control control = commitList.createControl(parent);
		// Every selection change validates again and updates the header and the buttons.
		control.addListener(SWT.Selection, event -> updateState());
		return control;
	}

	@NotNull
	protected final CommitListPanel getCommitList()
	{
		// Fails when called before createCommitList.
		return Guard.requireNonNull(commitList);
	}

	/**
	 * Adds the wizard's default button to the assigner.
	 */
	protected final void addMnemonics(@NotNull MnemonicAssigner assigner)
	{
		Button button = wizard.getNavigation().getDefaultButton();
		if (button != null)
		{
			assigner.addButton(button);
		}
	}

	/**
	 * Validates the selection: an error is shown in the wizard's header and holds its buttons back,
	 * a valid selection clears it.
	 */
	protected final void updateState()
	{
		// Called before the list exists, this leaves the message and the buttons as they are.
		if (commitList == null)
		{
			return;
		}
		try
		{
			validate(commitList);
			wizard.showMessage(null, true);
			wizard.getNavigation().setEnabled(true);
		}
		catch (ActionAbortException e)
		{
			wizard.showMessage(e.getMessage(), false);
			wizard.getNavigation().setEnabled(false);
		}
	}

	/**
	 * The page as the wizard holds it.
	 */
	protected final class Header extends WizardPage
	{
		private String title;
		@NotNull
		private final String help;

		Header(@NotNull String title, @NotNull String help)
		{
			super(title, wizard);
			this.title = title;
			this.help = help;
		}

		public void setTitle(@NotNull String title)
		{
			this.title = title;
		}

		@NotNull
		@Override
		public String getTitle()
		{
			return title;
		}

		@NotNull
		@Override
		public String getDescription()
		{
			return help;
		}

		@NotNull
		@Override
		public Control createControl(@NotNull Composite parent)
		{
			return AbstractPage.this.createControl(parent);
		}

		@Override
		public void onShow()
		{
			super.onShow();
			Shell shell = wizard.getShell();
			// An image set with setPageDefaults wins over the constructor's icon. With neither,
			// the shell keeps its image.
			Image image = pageImage != null ? pageImage : icon;
			if (image != null && shell != null && !shell.isDisposed())
			{
				shell.setImage(image);
			}
			if (loaded)
			{
				reload();
				return;
			}
			// Set before the task runs, so if the task throws, the next show reloads instead of
			// running the task again.
			loaded = true;
			createTask().run();
		}
	}
}
