package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Reads the owner's fields on every call, so values the window sets later are seen. Each getter
 * throws IllegalStateException rather than return null.
 */
final class ProjectWindowContextImpl implements ProjectWindowContext {
	final ProjectWindow owner;

	public ProjectWindowContextImpl(ProjectWindow owner) {
		this.owner = owner;
	}

	/**
	 * Fails rather than returning null if the window has no repo view context yet.
	 */
	public RepoContext getRepoViewContext() {
		if (owner.repoViewContext == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return owner.repoViewContext;
	}

	public Context getWorkQueue() {
		// This is the owner's context, which callers use as the work queue.
		Context frame2 = owner.getContext();
		if (frame2 == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return frame2;
	}

	public Display getDisplay() {
		Display display = owner.getDisplayContext().getDisplay();
		if (display == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return display;
	}

	public RepositoryModel getRepository() {
		if (owner.repository == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return owner.repository;
	}

	/**
	 * Returns the same object as getRepoViewContext.
	 */
	public BaseViewContext getContext() {
		return getRepoViewContext();
	}
}
