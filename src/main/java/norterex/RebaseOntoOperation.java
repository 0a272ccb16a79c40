package norterex;

/**
 * Rebases source's commits after upstream onto newBase. HEAD given as source or base is resolved
 * to the ref it names. With updateBranch set, a finish ref is written to the repository config.
 */
public final class RebaseOntoOperation extends RebaseStep implements OperationPlan
{
	private final Revision newBase;
	private final boolean updateBranch;
	private final Revision source;
	/**
	 * Not null-checked; it goes to the rebaser as given.
	 */
	private final CommitId upstream;

	public RebaseOntoOperation(ProjectContext projectcontext, Revision baseRevision, boolean flag, Revision sourceRevision, CommitId objectid)
	{
		super(projectcontext);
		// The call to super has to come first, so projectcontext reaches super before it is
		// checked.
		if (projectcontext == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (baseRevision == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (sourceRevision == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		else
		{
			updateBranch = flag;
			source = sourceRevision;
			upstream = objectid;
			newBase = baseRevision;
			return;
		}
	}

	@Override
	protected boolean performStep(ProjectLocation commitgraph, LogRequest logrequest, Target target)
			throws OperationException
	{
		Log.debug("Rebase " + commitgraph + " (" + source + "," + upstream + ") to " + newBase);
		// A finish ref is stored only when the base is a ref name.
		if (updateBranch && (newBase instanceof NodeCacheView))
		{
			// The config is saved before the rebase runs.
			RepositoryGitConfig config = RepositoryGitConfig.open(logrequest.getRepository().getRoot(), logrequest.getRepository().getFileSystem());
			NodeCacheView ref = (NodeCacheView) newBase;
			config.setFinishRef(ref);
			config.save(false);
		}
		// Source is checked first, so when both source and base are HEAD, the source path is
		// taken.
		if (source.equals(NodeCacheView.HEAD))
		{
			rebaseRootSource(logrequest, target);
		}
		else if (newBase.equals(NodeCacheView.HEAD))
		{
			rebaseRootTarget(logrequest, target);
		}
		else
		{
			// Neither side is HEAD, so both are passed through unchanged.
			logrequest.getRebaser().rebase(source, upstream, newBase, target.getRef());
		}
		// This always returns true; a failure arrives as an OperationException.
		return true;
	}

	private void rebaseRootSource(LogRequest logrequest, Target target)
			throws OperationException
	{
		// HEAD is resolved to the ref it names, and the rebase runs on that ref.
		NodeCacheView headRef = logrequest.getRepository().resolveRef(NodeCacheView.HEAD).getLabel();
		if (updateBranch)
		{
			RepositoryGitConfig config = RepositoryGitConfig.open(logrequest.getRepository().getRoot(), logrequest.getRepository().getFileSystem());
			// With updateBranch set, any finish ref is cleared before rebasing.
			config.setFinishRef(null);
			config.save(false);
		}
		logrequest.getRebaser().rebase(headRef, upstream, newBase, target.getRef());
	}

	private void rebaseRootTarget(LogRequest logrequest, Target target)
			throws OperationException
	{
		NodeCacheView headRef = logrequest.getRepository().resolveRef(NodeCacheView.HEAD).getLabel();
		if (updateBranch)
		{
			RepositoryGitConfig config = RepositoryGitConfig.open(logrequest.getRepository().getRoot(), logrequest.getRepository().getFileSystem());
			// The finish ref becomes the ref HEAD points to, replacing any value stored in
			// performStep.
			config.setFinishRef(headRef);
			config.save(false);
		}
		// Source stays as given; only a base of HEAD is replaced by its ref.
		logrequest.getRebaser().rebase(source, upstream, headRef, target.getRef());
	}
}
