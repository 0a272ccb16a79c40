package norterex;

/**
 * Shows a dialog to set the cache-dir for a given submodule.
 */
final class SubmoduleInitTask implements UiCallable
{
	final ProjectContext repository;
	final VfsPath submodule;
	final boolean checkout;
	final SvnLocation url;
	final SessionPool sessionPool;
	final SubmoduleCallbacks callbacks;

	SubmoduleInitTask(
		ProjectContext repository,
		VfsPath submodule,
		boolean checkout,
		SvnLocation url,
		SessionPool sessionPool,
		SubmoduleCallbacks callbacks)
	{
		this.repository = repository;
		this.submodule = submodule;
		this.checkout = checkout;
		this.url = url;
		this.sessionPool = sessionPool;
		this.callbacks = callbacks;
	}

	@Override
	public SubmoduleUrlDialog call()
	{
		// Needs non-null callbacks; createForSubmodule only builds this task after checking that.
		final SubmoduleUrlDialog dialog = new SubmoduleUrlDialog(
			new TargetRepository(repository, submodule),
			checkout, 
			url, 
			sessionPool.getAccessLevel(), 
			callbacks.getDialogParent(), 
			callbacks.getDialogSettings());
		// Returning null signals cancellation to the caller, which then skips initialization.
		if (!dialog.open())
			return null;
		return dialog;
	}
}
