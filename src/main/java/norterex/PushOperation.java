package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PushOperation {

    /**
     * Lists rejected refs first, then pushed refs, each sorted for stable output, then server
     * messages. Only after all reporting does it throw, if rejections occurred and reportIssues is
     * set.
     */
    public static void reportResult(PushResult result, Target target, boolean reportIssues) throws OperationException {
        Set rejected = result.getRejected();
        List sortedRejects = CollectionUtils.sortedCopy(rejected, RevisionComparator.INSTANCE);
        Iterator iter = sortedRejects.iterator();
        while(iter.hasNext()) {
            Revision revision = (Revision) iter.next();
            String refName = describeRef(revision);
            target.warn(refName + " rejected (non-fast-forward)");
        }
        Map pushed = result.getPushed();
        List sortedOks = CollectionUtils.sortedCopy(pushed.keySet(), RevisionComparator.INSTANCE);
        Iterator iter1 = sortedOks.iterator();
        while(iter1.hasNext()) {
            Revision ref = (Revision) iter1.next();
            String refName = describeRef(ref);
            String hash = (String) pushed.get(ref);
            target.info(refName + " pushed: " + hash);
        }
        List messages = result.getMessages();
        Iterator iter2 = messages.iterator();
        while(iter2.hasNext()) {
            String message = (String) iter2.next();
            target.info(message);
        }
        if(reportIssues && rejected.size() > 0) {
            throw new OperationException("Not all refs have been pushed.");
        }
    }

    public PushOperation(@NotNull RemoteRef pushSettings, @NotNull RefTargetMap refMap, boolean autoResolve) {
        settings = pushSettings;
        this.refMap = refMap;
        force = autoResolve;
    }

    /**
     * Runs the push, as push does.
     */
    public void execute(@NotNull LogRequest request, @NotNull Target target, @NotNull ProgressReporter progress,
                        @NotNull Cancellable cancel) throws OperationException {
        push(request, target, progress, cancel);
    }

    public void push(LogRequest request, Target target, ProgressReporter progress, Cancellable cancel) throws OperationException {
        if(settings.isSvn()) {
            pushToSvn(request, target, progress, cancel);
        } else {
            pushRefs(request, target, progress);
        }
    }

    /**
     * Tracking is configured only after a successful report, because reportResult throws on any
     * rejection.
     */
    private void pushRefs(LogRequest request, Target target, ProgressReporter progress) throws OperationException {
        PushStrategy pushStrategy = settings.getStrategy();
        LocalGitRepository localGitRepository = request.getRepository();
        RepositoryType commitFilter = request.getPathFilter();
        CommitRefs refs = CommitRefs.of(localGitRepository, commitFilter);
        List refSpecs = refMap.buildRefSpecs(refs);
        PushExecutor executor = request.getPushExecutor();
        MessageListener output = target.getOutput();
        PushResult pushResult = executor.push(pushStrategy, refSpecs, force, output, progress);
        reportResult(pushResult, target, true);
        if(refMap.isConfigureTracking()) {
            String remote = settings.getRemote();
            updateTrackingRefs(refMap, remote, request, target);
        }
    }

    /**
     * Tracking refs are updated before the push here, unlike pushRefs. A null ref list means push
     * everything, passed as null refs and null revision mapping.
     */
    private void pushToSvn(LogRequest request, Target target, ProgressReporter progress, Cancellable cancel) throws OperationException {
        progress.setMessage(DialogStrings.appendEllipsis("Pushing back new commits to SVN repository."));
        String remote = settings.getRemote();
        updateTrackingRefs(refMap, remote, request, target);
        List revisions = refMap.getRefs();
        List refs;
        Map revisionRefs;
        if(revisions == null) {
            refs = null;
            revisionRefs = null;
        } else {
            refs = new ArrayList();
            Set excludedCommits = new HashSet();
            Iterator iter = revisions.iterator();
            // Aliases name commits to push and are collected; every other ref must be a
            // NodeCacheView pushed as a branch.
            do {
                if(!iter.hasNext()) {
                    break;
                }
                Revision ref = (Revision) iter.next();
                if(ref instanceof RevisionAlias) {
                    RevisionAlias alias = (RevisionAlias) ref;
                    CommitId commitId = alias.getCommitId();
                    excludedCommits.add(commitId);
                } else {
                    Guard.require(ref instanceof NodeCacheView);
                    refs.add((NodeCacheView) ref);
                }
            } while(true);
            if(excludedCommits.size() > 0) {
                revisionRefs = mapCommitsToRefs(excludedCommits, request);
            } else {
                revisionRefs = null;
            }
            // Adds the refs the chosen commits were mapped to, skipping refs already selected.
            if(revisionRefs != null) {
                List allRefs = new ArrayList(refs);
                Set mappedRefs = revisionRefs.keySet();
                Iterator iter1 = mappedRefs.iterator();
                do {
                    if(!iter1.hasNext()) {
                        break;
                    }
                    NodeCacheView ref1 = (NodeCacheView) iter1.next();
                    if(!allRefs.contains(ref1)) {
                        allRefs.add(ref1);
                    }
                } while(true);
                refs = allRefs;
            }
            if(refs.isEmpty()) {
                log.warn("No branches selected for pushing.");
                return;
            }
        }
        SVNSettings svnSettings = settings.getRepository();
        RepositoryType repositoryType = svnSettings.getType();
        SvnPusher svnPusher = request.getSvnPusher();
        boolean allowNonFf = force;
        MessageListener output = target.getOutput();
        svnPusher.push(repositoryType, refs, revisionRefs, allowNonFf, output, progress, cancel);
    }

    /**
     * For each commit, finds the ref from which it is reachable and how many parent steps separate
     * them. A count of 0, meaning the commit is the ref's tip, becomes null in the result.
     */
    private static Map mapCommitsToRefs(Set commitIds, LogRequest input) throws OperationException {
        LocalGitRepository localRepository = input.getRepository();
        PathInfoMap srcPathInfoMap;
        try {
            GitSvnRepository storage = input.getStorage();
            srcPathInfoMap = PathInfoMap.build(storage, null, OperationProgressListener.NONE);
        } catch(VcsException ex) {
            throw new OperationException(ex);
        }
        Set excludeRefNameSet = srcPathInfoMap.keys(false);
        NodeCacheView defaultRef = NodeCacheView.HEAD;
        Set startRefs = new HashSet();
        Iterator iter1 = excludeRefNameSet.iterator();
        NodeCacheView excludeRef;
        for(; iter1.hasNext(); startRefs.add(excludeRef)) {
            RefName refName = (RefName) iter1.next();
            excludeRef = NodeCacheView.fromRefName(refName);
        }
        Map commitClassifiers = new HashMap();
        Map commitNumClassifiers = new HashMap();
        Iterator iter2 = startRefs.iterator();
        do {
            if(!iter2.hasNext()) {
                break;
            }
            NodeCacheView root = (NodeCacheView) iter2.next();
            CommitId startId = localRepository.resolveRevision(root);
            // A commit that is the tip of two start refs and is also to be pushed has no single
            // owning branch.
            if(commitClassifiers.containsKey(startId) && commitIds.contains(startId)) {
                throw new OperationException((new StringBuilder()).append("It's not possible to push commit '").append(startId).append("' as it belongs to multiple branches.").toString());
            }
            commitClassifiers.put(startId, root);
            commitNumClassifiers.put(startId, new Integer(0));
        } while(true);
        CommitId head = localRepository.getHead();
        // HEAD is added last, so it overrides any start ref pointing at the same commit.
        commitClassifiers.put(head, defaultRef);
        commitNumClassifiers.put(head, new Integer(0));
        HashSet uncommittedCommits = new HashSet(commitIds);
        ArrayList startCommits = new ArrayList(commitClassifiers.keySet());
        List startPaths = Collections.emptyList();
        boolean excludeMode = true;
        boolean history = false;
        GitLogLoader walker = input.getRevisionWalker();
        // walk the history from all start commits, assigning each reached commit the ref it was reached from and its distance
        LogWalkVisitor visitor = new BranchAssignVisitor(uncommittedCommits, commitClassifiers, commitNumClassifiers, commitIds);
        walker.walk(VfsPath.ROOT, startCommits, startPaths, null, null, null, null, excludeMode, history, visitor, null);
        Map result = new HashMap();
        Iterator iter;
        for(iter = commitIds.iterator(); iter.hasNext(); ) {
            CommitId commitId = (CommitId) iter.next();
            NodeCacheView classifier = (NodeCacheView) commitClassifiers.get(commitId);
            // Commits never reached by the walk have no classifier.
            if(classifier == null) {
                throw new OperationException((new StringBuilder()).append("Can't push commit '").append(CommitIds.abbreviate(commitId)).append("'.").toString(), "You are trying to push a commit which is not reachable from any Git-ref." + " This may happen when the view was outdated at the time of pushing.");
            }
            Integer count = (Integer)  Guard.requireNonNull(commitNumClassifiers.get(commitId));
            if(count.intValue() <= 0) {
                count = null;
            }
            // Commits mapped to the same ref keep the one nearest to the ref's tip.
            if(result.containsKey(classifier)) {
                Integer previous = (Integer) result.get(classifier);
                if(previous == null || (count != null && count.intValue() >= previous.intValue())) {
                    continue;
                }
            }
            result.put(classifier, count);
        }

        return result;
    }

    /**
     * Links each local ref that has an explicit target to its remote counterpart. Refs without a
     * target, and non-NodeCacheView refs, are skipped.
     */
    private static void updateTrackingRefs(@NotNull RefTargetMap tracking, String remote, @NotNull LogRequest input, @NotNull Target target) throws OperationException {
        List targetRefs = tracking.getRefs();
        if(targetRefs == null) {
            return;
        }
        Iterator iter = targetRefs.iterator();
        do {
            if(!iter.hasNext()) {
                break;
            }
            Object ref = iter.next();
            if(!(ref instanceof NodeCacheView)) {
                continue;
            }
            NodeCacheView node = (NodeCacheView) ref;
            PushTarget pushTarget = tracking.getTarget(node);
            if(pushTarget == null) {
                continue;
            }
            String targetTrackingRef = pushTarget.getName();
            LocalGitRepository localRepository = input.getRepository();
            RepositoryType revisions = input.getPathFilter();
            CommitRefs commitRefs = CommitRefs.of(localRepository, revisions);
            RemoteEntry remoteBranch = commitRefs.findRemote(remote);
            NodeCacheView targetRef;
            if(remoteBranch != null) {
                BranchLayout layout;
                GitSvnRepository storage = input.getStorage();
                try {
                    RepositoryLayout repositoryLayout = storage.getLayouts();
                    RefName gitTrackingRef = remoteBranch.getRefName();
                    RefLayout refLayout = repositoryLayout.layoutFor(gitTrackingRef);
                    layout = refLayout.getBranchLayout();
                } catch(VcsException ex) {
                    throw new OperationException(ex);
                }
                SvnBranchBinding binding = layout.findBranchByLocalRef(targetTrackingRef);
                // With no SVN binding for the target, this creates a remote ref and moves on
                // to the next ref.
                if(binding == null) {
                    try {
                        storage.createRef(NodeCacheView.asRemote(node));
                        continue;
                    } catch(VcsException ex) {
                        throw new OperationException(ex);
                    }
                }
                RefName gitRef = binding.getGitReference();
                targetRef = NodeCacheView.ofRef(gitRef);
            } else {
                targetRef = NodeCacheView.ofRemote(remote, targetTrackingRef);
            }
            MessageListener output = target.getOutput();
            CommitRefs.link(node, targetRef, output, input);
        } while(true);
    }

    /**
     * Local branches are not handled and throw CheckFailedException; only HEAD, remote, tag and
     * non-NodeCacheView refs can be described.
     */
    private static String describeRef(Revision revision) {
        if(!(revision instanceof NodeCacheView)) {
            return revision.getName();
        }
        NodeCacheView cacheView = (NodeCacheView) revision;
        if(cacheView.isHead()) {
            return "HEAD";
        }
        if(cacheView.isRemote()) {
            String shortName = cacheView.getShortName();
            return (new StringBuilder()).append("'").append(shortName).append("'").toString();
        }
        if(cacheView.isTag()) {
            String name = cacheView.getName();
            return (new StringBuilder()).append("'").append(name).append("'").toString();
        }
        throw new CheckFailedException();
    }

    private static final LogSink log = LogManager.getLogSink("norterex.command.push");
    private final RemoteRef settings;
    private final RefTargetMap refMap;
    private final boolean force;

}
