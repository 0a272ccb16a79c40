package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Resolves a submodule conflict, optionally checking out the theirs commit inside the submodule
 * first.
 */
final class ResolveSubmoduleAction extends MultiRepoAction
{
  private final boolean resolveTheirs;

  public ResolveSubmoduleAction(ProjectLocation commitTree, boolean resolveTheirs)
  {
    super(Collections.singleton(commitTree));
    this.resolveTheirs = resolveTheirs;
  }

  @Override
  protected void perform(List<VfsPath> itemsToCommit, LogRequest session, Target target, ResultSink sink, ProgressReporter reporter, Cancellable cancellable)
    throws OperationException
  {
    LOG.logDebug("Resolve " + itemsToCommit + " (resolveTheirs=" + this.resolveTheirs + ')');
    Executor executor = target.getExecutor();
    if (this.resolveTheirs) {
      // The theirs path handles exactly one submodule, as built from the single tree in the
      // constructor.
      Guard.require(itemsToCommit.size() == 1);

      VfsPath pathOfCommitTree = itemsToCommit.get(0);
      CommitId theirsCommitId = session.getRevisionResolver().resolve(pathOfCommitTree, EntryStage.THEIRS);
      // Without a theirs stage entry there is nothing to check out, so the whole action fails
      // before staging.
      if (theirsCommitId == null) {
        throw new OperationException("Can't determine 'theirs' commit for " + pathOfCommitTree);
      }

        CacheDir submodule = new CacheDir(session.getProjectContext().resolveFile(pathOfCommitTree));
        LogRequest subSession = session.getRepositoryOpener().open(submodule);
        // The submodule session is closed even if checkout fails, and the parent is then not
        // staged.
        try {
          subSession.getChecker().checkoutRevision(new RevisionAlias(theirsCommitId), null, false, executor, reporter);
        } finally {
          subSession.close();
        }
    }

    // Staging records the submodule pointer as it now is, resolving the conflict either way.
    session.getStager().stage(itemsToCommit, false, executor, reporter);
    sink.report(itemsToCommit, TaskState.COMPLETED, false);
  }
}
