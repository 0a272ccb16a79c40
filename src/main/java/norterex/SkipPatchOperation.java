package norterex;

/**
 * Skips the patch the in-progress rebase stopped at, for the target's ref.
 */
final class SkipPatchOperation extends RebaseStep
{
	public SkipPatchOperation(ProjectContext projectcontext)
	{
		super(projectcontext);
	}

	@Override
	protected boolean performStep(ProjectLocation commitgraph, LogRequest logrequest, Target target)
			throws OperationException
	{
		Log.debug("Rebase skip " + commitgraph);
		logrequest.getRebaser().skipPatch(target.getRef());
		return true;
	}
}
