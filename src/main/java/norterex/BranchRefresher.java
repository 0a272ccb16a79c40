package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the branch list in two phases: a fast list published at once, then per-branch tracking
 * results published one by one.
 */
final class BranchRefresher implements TreeRenderer
{
  private static final LogSink LOG = LogManager.getLogSink( "norterex.branchmanager" );
  private final ProjectContext repoRef;
  private final RepoCache repoCache;
  private final RefreshConsumer consumer;
  final ResultHolder holder;
  private final boolean includeSpecial;
  private final RefSnapshot previousResult;


  public BranchRefresher( @NotNull ProjectContext repoRef, RefSnapshot previousResult,
                          RepoCache repoCache, @NotNull RefreshConsumer consumer,
                          @NotNull ResultHolder holder, boolean includeSpecial ) {
    this.repoRef = repoRef;
    this.previousResult = previousResult;
    this.repoCache = repoCache;
    this.consumer = consumer;
    this.holder = holder;
    this.includeSpecial = includeSpecial;
  }


  @Override
  public String getName()
  {
    return "Git-Tag-Branch-Browser";
  }


  @Override
  public void execute( @NotNull Cancellable cancellable ) throws CancelledException
  {
    try {
      // A null callback means results were already handed over through invokeLater tasks.
      InitListener callback = collectBranches( cancellable );
      if( callback != null ) {
        consumer.accept( callback );
      }
    } catch( OperationCancelledException e ) {
      LOG.warn( "Operation cancelled." );
      LOG.debug( e.getMessage(), e );
    } catch( OperationException e ) {
      LOG.error( e.getMessage(), e );
      consumer.accept( new RefreshFailureCallback( this, e ) );
    }
  }


  private InitListener collectBranches( @NotNull Cancellable cancellable ) throws OperationCancelledException, OperationException, CancelledException
  {
    long startMillis = System.currentTimeMillis();
    LOG.debug( "Starting refreshing" );

    List<BranchItem> branchItems = new ArrayList<>();
    // Previous items keyed by node, so unchanged branches can be reused and keep their computed
    // state.
    Map cache = new HashMap();
    if(previousResult != null) {
      for(Object item : previousResult.getNodes()) {
        BranchItem branchItem = (BranchItem) item;
        cache.put( branchItem.getRef().getNode(), branchItem );
      }
    }
    Set<BranchItem> toEvaluate = new HashSet<>();
    LogRequest runLog = repoCache.open( repoRef, 2 );
    List remoteItems = new ArrayList();
    try {
      if( runLog.isValid()  &&  runLog.getLocalRepo().hasWorkTreeRepo() ) {
        LocalGitRepository localRepo = runLog.getLocalRepo();
        Repository repo = runLog.getLocalRepo().getRepository();
        RefSource repoCache2 = runLog.getRefSource();
        List localRefs = new ArrayList();
        List remoteRefs = new ArrayList();
        List branchRefs = new ArrayList();
        RefSource.collect( localRefs, remoteRefs, branchRefs, repo );
        // Order here decides list order: remote refs, then branch refs, then local refs.
        List refs = ListOps.concat( new List[]{remoteRefs, branchRefs, localRefs} );
        if( includeSpecial ) {
          refs.addAll( repoCache2.getRefsByPrefix( "svn-attic" ) );
          refs.addAll( repoCache2.getRefsByPrefix( "remote-tags" ) );
        }
        CommitRefs repoPair = CommitRefs.of( remoteRefs, branchRefs, repo, runLog.getPathFilter() );
        List tagEntries = TagListBuilder.build( repoPair );
        List currentPaths = new ArrayList();
        try {
          NodeCacheView current = runLog.getLocalRepo().getCurrentBranch();
          PathInfoMap pathEntries = PathInfoLoader.readRepository( runLog.getLocalRepo(), runLog.getPathFilter() );
          RevWalk walk = new RevWalk( repo );
          try {
            for(Object entry : refs) {
              GitRef refEntry = (GitRef) entry;
              NodeCacheView ref = refEntry.getNode();
              BranchItem previous = (BranchItem) cache.get( ref );
              BranchItem branch = buildItem( repoPair, localRepo, pathEntries, current, walk, refEntry, previous );
              // Overwrites the old entry so upstream lookups below see the new item.
              cache.put( ref, branch );
              branchItems.add( branch );
              // Evaluated items were reused unchanged and need no new tag or tracking work.
              if( branch.isEvaluated() ) {
                continue;
              }
              if( ref.isTag() ) {
                RevTag peeled = findPeeledTag(ref, walk, repo);
                branch.setTagInfo( peeled != null ? peeled.getTaggerIdent() : null, peeled != null ? peeled.getFullMessage() : null );
              }
              else if( ref.isTracked() ) {
                toEvaluate.add( branch );
              }
            }
          }
          finally {
            // The walk is disposed even when building an item throws.
            walk.dispose();
          }

          List stashes = BranchListStashes.listStashes( localRepo );
          for(Object stash : stashes) {
            remoteItems.add( new RemoteBranchItem( (RemoteRefEntry) stash ) );
          }

          // a branch whose upstream gets evaluated is evaluated as well
          for(BranchItem branch : branchItems) {
            if(!toEvaluate.contains( branch )) {
              GitRef targetRef = branch.getUpstream();
              if(targetRef != null && toEvaluate.contains( cache.get( targetRef.getNode() ) ))
                toEvaluate.add( branch );
            }
          }
        }
        finally {
          // Publishes the list even if collection failed partway; currentPaths is empty and gets
          // the branches appended there.
          Fonts.invokeLater( new ListUpdateTask(this, currentPaths, branchItems, tagEntries, remoteItems) );
        }

        LOG.debug( " ... obtaining tag messages and branch tracking state" );
        for(BranchItem branch : toEvaluate) {
          Guard.require( branch.getBranchRef().isTracked() );
          CancelledException.throwIfCancelled( cancellable );
          String pauseReason = EvaluationPause.reasonFor( runLog.getLocalRepo() );
          if( pauseReason != null ) {
            LOG.debug( "Extended state evaluation paused by " + pauseReason );
            // Reopens the log so another holder can proceed; evaluation then resumes with the new
            // handle.
            runLog.close();
            runLog = repoCache.open( repoRef, 2 );
          }

          TrackingResult result = TrackingResult.load( branch.getBranchRef(), repoPair, runLog, true, false,
                  branchRefs, cancellable);
          // Commits ahead of a remote-tracking upstream are the branch's unpushed commits.
          NodeCacheView upstreamRef = repoPair.getTrackingMap().get( branch.getBranchRef() );
          UnpushedCheck.setUnpushedCommits( repo.getDirectory(), branch.getBranchRef().getFullName(),
                  result != null && upstreamRef != null && upstreamRef.isRemoteTracking() ? result.getAheadCommits() : Collections.emptyList() );
          if( result != null ) {
            Fonts.invokeLater( new TrackingUpdateTask(this, branch, result, currentPaths, tagEntries, remoteItems) );
          }
        }
      }
      else {
        return new EmptyRefreshCallback( this );
      }
    }
    finally {
      // Closes whichever handle is current, including one reopened during a pause.
      runLog.close();
    }

    // Marked only after a full pass; a cancel or failure leaves items unevaluated for the next
    // refresh.
    for(BranchItem branch : toEvaluate) {
      branch.setEvaluated(true);
    }

    long elapsedMillis = System.currentTimeMillis() - startMillis;
    LOG.debug( "Done refreshing in " + elapsedMillis + "ms." );
    return null;
  }


  /**
   * Returns the previous item when nothing relevant changed, otherwise a new item seeded with the
   * previous computed state.
   */
  private BranchItem buildItem( CommitRefs commitRefs, LocalGitRepository localRepo,
                                PathInfoMap pathEntries, NodeCacheView current,
                                RevWalk walk, GitRef branchRef, BranchItem previous ) throws OperationException
  {
    NodeCacheView branch = branchRef.getNode();
    RevCommit commit;
    try {
      commit = walk.parseCommit( CommitIds.toObjectId( branchRef.getCommitId() ) );
    }
    catch( IOException e ) {
      throw new OperationException( e );
    }
    CommitDetails basic = localRepo.getCommitDetails( commit );
    RefHolder tracking = commitRefs.findRef( branch );
    DirectRef upstream;
    if( tracking != null ) {
      NodeCacheView targetRef = tracking.getNode();
      // The target node is resolved as a revision; an upstream not fetched yet, or gone from its
      // remote, has no commit here, and the branch is shown without it.
      CommitId upstreamId = targetRef != null ? localRepo.resolveRevision( targetRef ) : null;
      upstream = upstreamId != null ? new DirectRef( upstreamId, targetRef, null ) : null;
    }
    else {
      upstream = null;
    }

    ProjectState state;
    if( branch.isLocal() ) {
      state = ProjectStates.forBranch( branchRef.getNode(), pathEntries );
    } else {
      state = ProjectStates.forTrackedBranch( branch, pathEntries );
    }
    // The remote flag is true only for the current branch.
    BranchItem result = new BranchItem( branchRef, basic, upstream, state, Equality.equal( current, branchRef.getNode() ) );
    if( isUnchanged( result, previous ) ) {
      result = previous;
    }
    else if( previous != null ) {
      result.setTrackingState( previous.getTrackingState() );
      result.setCounts( previous.getAheadCount(), previous.getBehindCount() );
      result.setTagInfo( previous.getTaggerIdent(), previous.getTagMessage() );
    }
    return result;
  }


  private static boolean isUnchanged( BranchItem a, BranchItem b )
  {
    // Null handling is left to Equality; two nulls count as unchanged.
    if( Equality.compare( a, b ) != 0 ) {
      return false;
    }
    if( a == null  ||  b == null ) {
      return true;
    }
    if( !Equality.equal( a.getRef().getCommitId(), b.getRef().getCommitId() ) ) {
      return false;
    }
    if( !Equality.equal( a.getRef().getNode(), b.getRef().getNode() ) ) {
      return false;
    }
    if( !Equality.equal( a.getRef().getLabel(), b.getRef().getLabel() ) ) {
      return false;
    }
    if( !Equality.equal( a.getUpstream(), b.getUpstream() ) ) {
      return false;
    }
    if( a.isRemote() != b.isRemote() ) {
      return false;
    }
    if( !ProjectState.equivalent( a.getStatus(), b.getStatus() ) ) {
      return false;
    }
    return true;
  }


  private static RevTag findPeeledTag( NodeCacheView tag, RevWalk walk, Repository repo )
  {
    if( !tag.isTag() ) {
      return null;
    }

    try {
      Ref ref = repo.getRef( tag.getFullName() );
      // Refs not yet peeled are peeled via the repository; if that still yields no peeled id,
      // there is no annotated tag.
      if(ref.getPeeledObjectId() == null) {
        ref = repo.peel( ref );
        if(!ref.isPeeled() || ref.getPeeledObjectId() == null)
          return null;
      }

      RevTag target = walk.parseTag( ref.getObjectId() );
      return target != null ? target : null;
    }
    catch( IOException e ) {
      // Read failures only lose tag info; the refresh continues.
      LOG.error( e.getMessage() );
      return null;
    }
  }
}
