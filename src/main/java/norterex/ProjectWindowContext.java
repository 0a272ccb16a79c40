package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * The parts of a project window that its views reach it through: the view context and the model
 * of its repository, its dialog context and its display.
 */
interface ProjectWindowContext {
	RepoContext getRepoViewContext();

	Context getWorkQueue();

	Display getDisplay();

	RepositoryModel getRepository();

	/**
	 * In ProjectWindowContextImpl this is the same object as getRepoViewContext.
	 */
	BaseViewContext getContext();
}
