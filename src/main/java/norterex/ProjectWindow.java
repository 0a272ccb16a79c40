package norterex;

import java.io.File;
import java.util.Collection;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A main window of the application that shows one project (a clone holder) or, before one is
 * opened, none, and hosts the node of that project. Subclasses build the views of the project; the
 * opener finds windows by the project they show.
 */
public abstract class ProjectWindow extends ParentFrame implements NodeHost {

	/** The dialog context of this window: dialogs opened from it are parented to its shell. */
	private final Context context = ConflictTracker.instance.attach(this);

	/** The project shown, or null while the window shows none. */
	@Nullable
	private CloneHolder clone;

	/** Set by the tool bar panel when it creates the tool bar. */
	ToolBar toolBar;
	/** The view context of the repository view, once the project's views exist. */
	RepoContext repoViewContext;
	/** The repository model of the shown project, once the project's views exist. */
	RepositoryModel repository;
	/** Shows the wait message while the window is busy, once the project's views exist. */
	BusyIndicator progress;
	/** The state of the project's views, once they exist. */
	ProjectViewState viewState;
	/** Shows the selected directory and file counts, once the project's views exist. */
	CountsDisplay counts;
	/** The area that holds the project's views, once they exist. */
	WindowWorkspace workspace;
	/** Told when the shown project has changed, once the project's views exist. */
	ChangeNotifier notifier;

	protected ProjectWindow(@NotNull AppWindow owner) {
		super(owner);
	}

	/**
	 * The first working tree of the holder that another project window of the same application
	 * already shows, or null if none does; a repository must not be opened twice.
	 */
	@Nullable
	public static File locate(@NotNull CloneHolder holder, @NotNull ProjectWindow window) {
		// File equality compares path strings, so the same directory spelled differently is not
		// found.
		Collection wanted = holder.getWorkingTreeSet().getFiles();
		for (Object frame : window.getParent().getFrames()) {
			// The window itself and frames that are not project windows are skipped.
			if (frame == window || !(frame instanceof ProjectWindow)) {
				continue;
			}
			CloneHolder shown = ((ProjectWindow) frame).getClone();
			// Windows showing nothing, or this same holder, are skipped, so a holder is never
			// reported against itself.
			if (shown == null || shown == holder) {
				continue;
			}
			for (Object file : shown.getWorkingTreeSet().getFiles()) {
				// The first match in frame order, then working tree order, is returned.
				if (wanted.contains(file)) {
					return (File) file;
				}
			}
		}
		return null;
	}

	/**
	 * Shows the holder's project in this window, replacing the one shown so far, and brings the
	 * window to front; the shell is opened first if it is not yet visible.
	 */
	public void open(@NotNull CloneHolder holder, boolean interactive) {
		// The shell and views are SWT widgets, so this runs on the SWT thread.
		Fonts.checkSwtThread();
		// Set before the views are built, so showProject and locate from other windows already see
		// the new holder.
		this.clone = holder;
		// A shell that is already visible is not opened again.
		if (!getShell().isVisible()) {
			open();
		}
		showProject(holder, interactive);
		// Comes last, so the window comes to front with the project's views built.
		activate();
	}

	/**
	 * Builds the views of the given project; interactive allows asking the user, e.g. for missing
	 * repositories.
	 */
	protected abstract void showProject(@NotNull CloneHolder holder, boolean interactive);

	@NotNull
	public abstract WindowController getController();

	@NotNull
	public abstract Preferences getPreferences();

	/**
	 * The node of the shown project that hosts its repository tasks.
	 */
	public abstract ProjectNode getNode();

	@Nullable
	public CloneHolder getClone() {
		return clone;
	}

	/**
	 * The project currently shown; the same as getClone.
	 */
	@Nullable
	public CloneHolder getCurrentClone() {
		// Returns the same field as getClone.
		return clone;
	}

	@NotNull
	public Context getContext() {
		return context;
	}

	/**
	 * The frame manager of the window, which also gives its display.
	 */
	@NotNull
	public AppWindow getDisplayContext() {
		// The same frame manager whose frames locate scans.
		return getParent();
	}

	public RepoContext getRepoViewContext() {
		return repoViewContext;
	}
}
