package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The area of a project window that holds the views of the shown project.
 */
public interface WindowWorkspace {

	/** Refreshes the views after the shown project has changed. */
	void refresh();

	/** The region the views' controls are placed into. */
	@NotNull
	WorkspaceRegion getRegion();
}
