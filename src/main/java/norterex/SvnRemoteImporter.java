package norterex;

import java.util.Collection;
import java.util.Iterator;

import lombok.SneakyThrows;

public class SvnRemoteImporter extends AbstractGitOperation {
  private RepositoryType remoteFilter = RepositoryType.SVN;
  private CommitConsumer commitConsumer = CommitConsumer.NONE;
  private boolean importHeadRef = false;
  private boolean importOtherRefs = true;

  public SvnRemoteImporter(GitSvnRepository repository) {
    super(repository);
  }

  @Override
  protected void doRun(OperationProgressListener progress) {
    // With no SVN remotes the run only logs and imports nothing.
    if(repository.getSvnRemotes().getRemotes().size() == 0) {
      LogHolder.getLogger().log("No svn remotes found in the repository " + repository.getLocation().getName());
      return;
    }
    importAllRefs(progress);
  }

  /**
   * Runs the import: the refs of the repository's SVN remotes, when it has any.
   */
  @SneakyThrows
  public void importRefs(OperationProgressListener progress) {
    run(progress);
  }

  public void importAllRefs(OperationProgressListener progress) {
    final Collection collection = repository.getAllRefs();
    int tick = 0;
    for(Iterator it = collection.iterator(); it.hasNext(); ++tick) {
      RefName ref = (RefName)it.next();
      ObjectKey commit = repository.resolveRef(ref);
      importRef(ref, commit);
      // Reports progress after each ref; tick is the count of refs already imported before this
      // one.
      progress.onRange(tick, collection.size());
    }
  }

  @Override
  protected void beforeRun() {
    LogHolder.checkNotNull(commitConsumer);
  }

  public void setImportHeadRef(boolean importHeadRef) {
    this.importHeadRef = importHeadRef;
  }

  public void setImportOtherRefs(boolean importOtherRefs) {
    this.importOtherRefs = importOtherRefs;
  }

  public void setRemoteFilter(RepositoryType remoteFilter) {
    this.remoteFilter = remoteFilter;
  }

  public void setCommitConsumer(CommitConsumer commitConsumer) {
    this.commitConsumer = commitConsumer;
  }

  @SneakyThrows
  private void importRef(RefName ref, ObjectKey commit) {
    boolean headRef = RefName.HEAD.equals(ref);

    // HEAD and other refs are gated by separate flags, so both can be turned off together.
    if (headRef && !importHeadRef)
      return;
    else if(!headRef && !importOtherRefs)
      return;

    final BranchConfig range = repository.getBranchConfig(ref);
    int depth = range.getDepth();
    // An empty range means no SVN revision was found; HEAD is still reported with depth 0 and
    // revision -1.
    if(range.hasNoFetchedCommits()) {
      verifyFetched(ref, range.getRemote());
      if(RefName.HEAD.equals(ref))
        commitConsumer.onEntry(null, ref, repository.resolveRef(RefName.HEAD), 0L, true, null, -1L, repository.isTracked(ref), false);
    } else {
      final Remote remote = range.getRemote();
      if(remote == null) {
        throw new VcsException("No remote matches " + range.describeRemote() + " (commit " + commit + " of " + ref + "), check configuration of repository at " + repository.getLocation().getName());
      } else {
        final RepositoryType type = remote.getType();
        // A null filter lets every remote type through.
        if(remoteFilter == null || type.equals(remoteFilter)) {
          final BranchLayout layout = remote.getLayout();
          // A ref with no branch in the layout is reported as head.
          final boolean isHead = layout.findBranchByRef(ref) == null;
          SvnBranchBinding binding = range.getBinding();
          LogHolder.checkNotNull(binding);
          if(binding == null) depth = 0;
          final boolean tracked = repository.isTracked(ref);
          final boolean hasBranchesSpec = layout.getBranchesSpec() != null;
          long revision = range.getRevision();
          commitConsumer.onEntry(type, ref, commit, depth, isHead, binding, revision, tracked, hasBranchesSpec);
        }
      }
    }
  }

  /**
   * A ref with no fetched SVN commit is an error only if some SVN remote's layout claims that ref.
   */
  private void verifyFetched(RefName ref, Remote remote) throws VcsException {
    if(remote != null)
      return;
    for(Iterator it = repository.getSvnRemotes().getRemoteList().iterator(); it.hasNext();) {
      Remote svnRemote = (Remote)it.next();
      if(svnRemote.getLayout().findBranchByRef(ref) != null)
        throw new VcsException("Repository at " + repository.getLocation().getName() + " is inconsistent (remote reference \"" + ref + "\" corresponds to SVN remote \"" + svnRemote.getType() + "\", " + "but has no fetched SVN commit). \n\n" + "Please re-clone the repository from scratch");
    }
  }
}
