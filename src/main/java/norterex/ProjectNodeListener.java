package norterex;

/**
 * Reacts only to model changes, by rescheduling the root tasks of that repository; the other
 * events only check their arguments.
 */
class ProjectNodeListener implements TreeModelListener {
	
	final RepositoryConfigChecker owner;
	
	ProjectNodeListener(final RepositoryConfigChecker owner) {
		this.owner = owner;
	}
	
	public void modelAdded(final VcsModel model) {
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	}

	public void nodeChanged(final WorkingTreeDirectory node) {
		if (node == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	}

	public void treeChanged(final TreeChangeEvent event) {
		if (event == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	}

	public void modelChanged(final VcsModel model, final TreeRefreshToken token) {
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (token == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		// The repository of the project whose working tree the model tracks is rescheduled.
		owner.rescheduleRepository(model);
	}

	public void onEvent(final VcsModel model) {
		modelAdded(model);
	}

	public void onRefresh(final VcsNode node) {
		nodeChanged(node);
	}

	public void onChange(final TreeChangeEvent event) {
		treeChanged(event);
	}

	public void onEventWithArgs(final VcsModel model, final TreeRefreshToken token) {
		modelChanged(model, token);
	}

	public void nodeChanged(final VcsNode model) {
        nodeChanged((WorkingTreeDirectory) model);
	}
}
