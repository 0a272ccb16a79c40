package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds per-application view, merge, commit and diff settings plus the menu workspace, each
 * created once in the constructor.
 */
public final class AppSettingsHolder implements RepoRefHolder, RepoPartView, ProjectInfo
{
	private final ViewSettings viewSettings;
	private final MergeSettings mergeSettings;
	private final RepoRef commitSettings;
	private final DiffSettings diffSettings;
	private final MenuStructureBuilder workspace;

	public AppSettingsHolder()
	{
		this.viewSettings = new ViewSettings();
		this.mergeSettings = new MergeSettings();
		this.commitSettings = new RepoRef();
		this.diffSettings = new DiffSettings();
		this.workspace = new MenuStructureBuilder();
	}

	@NotNull
	public ViewSettings getViewSettings()
	{
		return this.viewSettings;
	}

	@NotNull
	public MergeSettings getMergeSettings()
	{
		return this.mergeSettings;
	}

	@NotNull
	public RepoRef getRepoRef()
	{
		return this.commitSettings;
	}

	@NotNull
	public DiffSettings getDiffSettings()
	{
		return this.diffSettings;
	}

	/**
	 * The application scope shows no repository of its own: its project is these application-wide
	 * settings.
	 */
	@NotNull
	public ProjectInfo getProjectInfo()
	{
		return this;
	}

	/**
	 * Returns the same workspace on every call; the action menu controller reads the menu bar and
	 * excluded actions from it.
	 */
	@NotNull
	public MenuStructureBuilder getWorkspace()
	{
		return this.workspace;
	}
}
