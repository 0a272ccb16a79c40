package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the context menu on demand, filling each menu-bar entry with an action or a disabled
 * placeholder.
 */
final class ActionMenuController implements DynamicMenu, MenuBarCallback
{
	@NotNull
	final ApplicationContext context;

	private final ContextRegistry actions;
	private final ActionRegistry handler;

	public ActionMenuController(final @NotNull ApplicationContext context, final @NotNull ContextRegistry actions, final @NotNull ActionRegistry handler)
	{
		this.context = context;
		this.actions = actions;
		this.handler = handler;
	}

	/**
	 * The application menu bar of the display (macOS), filled with the application's entries while
	 * no frame is open.
	 */
	private Menu menuBar;

	public void setMenuBar(final Menu mainMenu)
	{
		this.menuBar = mainMenu;
	}

	public void onAllClosed()
	{
		// The last window is closed: the application ends, so its settings are written now.
		this.context.getSettingsManager().save();
		if (this.menuBar == null || this.menuBar.isDisposed())
		{
			return;
		}
		for (final org.eclipse.swt.widgets.MenuItem item : this.menuBar.getItems())
		{
			item.dispose();
		}
		populateMenu(this.menuBar);
	}

	public void refresh()
	{
		this.context.getFrame().refresh();
	}

	public void populateMenu(final @NotNull Menu menu)
	{
		// The conflict context is read once here and shared by the history, blame and log actions
		// below.
		final Context item = ConflictTracker.instance.getParentProvider();

		final MenuModel mn = new MenuModel(this.handler, this.actions, this.context.getFrame().getActionContext().getShortcuts());

		mn.setAction(Strings.OPEN, this.context.getOpenCommand().createAction());

		mn.setAction(Strings.SHOW_HISTORY, new ShowHistoryAction(this, item));
		mn.setAction(Strings.SHOW_BLAME, new ShowBlameAction(this, item));

		mn.setAction(Strings.LOG, LogActionFactory.create(this.context, item));
		mn.setAction(Strings.COPY_PATHS, new CopyPathsAction(this.context.getFileSelection().getPaths(), this.context.getRepository()));
		mn.setAction(Strings.OPEN_IN_EXPLORER, new OpenInExplorerAction(this.context.getRepository()));
		// This reads the conflict context again instead of reusing the value fetched above.
		mn.setAction(Strings.RESOLVE, new ResolveAction(ConflictTracker.instance.getParentProvider()));

		final MenuStructureBuilder builder = this.context.getSettingsHolder().getWorkspace();
		final MenuBarStructure rootMenu = builder.getMenuBar();

		// actions not yet bound get a disabled placeholder
		rootMenu.forEachItem(new RepositoryItemListener(this, builder, mn));

		// Runs only after the visitor has given every unbound entry a placeholder, so the
		// completed model covers the whole menu bar.
		mn.complete();

		rootMenu.populateMenuWith(mn.getActions(), null, new MenuSupplier(this, menu));
	}
}
