package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Background task that builds a log frame for a path and head, then returns a runner that opens
 * it.
 */
public final class LogCommand extends BaseTask {

    /**
     * Locates the kind of the given path in the repository.
     *
     * @param  repository  the repository to work upon
     * @param  path  the path to query
     * @param  ref  the head to use as a base, or <code>null</code> to use HEAD
     *
     * @return  the log location, or <code>null</code> if the head could not be resolved
     */
    public static MergeOutput lookupLog(LocalGitRepository repository, VfsPath path, Revision ref) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (path == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        // Resolves HEAD when no explicit head is given; a null result means the head could not be
        // resolved, for example in an empty repository.
        CommitId id = repository.resolveRevision(ref != null ? ref : NodeCacheView.HEAD);

        if (id == null) {
            return null;
        }

        TreeLookup tm = new TreeLookup(repository);
        // The location may be null when the path does not exist in that commit, and callers must
        // handle this.
        FileType location = tm.find(path, id);
        // the resolved commit is only reported when an explicit head was requested
        CommitId fixedId = ref != null ? id : null;

        return new MergeOutput(location, fixedId);
    }

    /**
     * Creates a new log frame for the given log specification and head.
     *
     * @param  context  the context to obtain the repository from
     * @param  logSpec  the specification of the log to create
     * @param  requestedHead  the head to use
     * @param  uiContext  the context of the log command operation
     *
     * @return  the created log frame, or <code>null</code> if it could not be created
     */
    public static LogFrame createLog(GitLogContext context, ProjectLocation logSpec, MergeTarget requestedHead, Context uiContext) {
        if (requestedHead == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        // The context and log spec are not null-checked and are dereferenced immediately.
        LogViewSettings logSettings = context.getRepoSettings().get(logSpec.getRepoId()).getLogSettings();
        RootSelection selection = new RootSelection(logSettings, logSpec.getPath().isRoot());
        // The request is opened before the try block, and every path that follows closes it in the
        // finally block, including the early returns.
        LogRequest request = context.getRequestFactory().createNode(logSpec.getRepoId(), 0, uiContext);

        LogGraphCache log;
        FileType location;
        CommitId fixedPoint;
        CommitId branchId;

        try {
            LocalGitRepository repository = request.getRepository();
            CommitId requestedId = requestedHead.getCommit();
            MergeOutput result = lookupLog(repository, logSpec.getPath(), requestedId != null ? new RevisionAlias(requestedId) : null);

            // A null result means the head could not be resolved, which is reported as an empty
            // repository.
            if (result == null) {
                ConflictChecker.showWithParent("Log", "No commit found.", "The repository seems to be empty.", false, uiContext);
                return null;
            }

            location = result.getKind();
            fixedPoint = result.getCommitId();

            // A null location means the path is missing in the resolved commit.
            if (location == null) {
                String message = "Path '" + PathUtils.toPlatformPath(logSpec.getPath()) + "' not found.";
                ConflictChecker.showWithParent("Log", message, "The specified path does not exist in the repository.", false, uiContext);
                return null;
            }

            Set<CommitId> fixedBranches = new HashSet<CommitId>();
            NodeCacheView branch = requestedHead.getRef();

            if (branch != null) {
                // Requires the branch to resolve; its commit joins the fixed set that is always
                // passed to the log update.
                branchId = repository.requireRevision(branch);
                fixedBranches.add(branchId);
            } else {
                branchId = null;
            }

            // Files and submodules are flagged differently from directories when the graph is
            // built.
            log = new LogGraphCache(logSpec, fixedPoint, (location == FileType.FILE || location == FileType.SUBMODULE));
            log.ensureLoaded(request, false);

            // The selection must see the graph state before the collector uses it in updateLog.
            selection.setGraphState(log.getState());

            BranchRevisionCollector collector = new BranchRevisionCollector(branch, selection);
            log.updateLog(collector, new FixedSetCollector(fixedBranches), request, true, false);
        } finally {
            request.close();
        }

        // Runs after the request has been closed and needs only the repository directory.
        File metaDir = LocalGitRepository.requireAdminDir(logSpec.getRepoId().getDirectory());
        ResultSupplier supplier = new LogResultFactory(log, uiContext, logSpec, location, metaDir, context, selection, branchId);

        // Returns null when the factory finds no commits; execute passes this through as a null
        // result.
        return (LogFrame)Fonts.create(supplier);
    }

    private final ProjectLocation pathSpec;
    private final MergeTarget options;
    private final GitLogContext context;

    /**
     * Creates a new <code>LogCommand</code> instance.
     *
     * @param  spec  the log specification for the commit
     * @param  requestedHead  the head to use
     * @param  context  the context to obtain the repository from
     * @param  caller  the component that initiated the reload
     */
    public LogCommand(ProjectLocation spec, MergeTarget requestedHead, GitLogContext context, TaskOwner caller) {
        super(checkArguments(requestedHead, caller));

        pathSpec = spec;
        options = requestedHead;
        this.context = context;
    }

    private static TaskOwner checkArguments(MergeTarget requestedHead, TaskOwner caller) {
        if (requestedHead == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (caller == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        return caller;
    }

    /**
     * Runs the log operation.
     *
     * @param  pr  the progress reporter to inform about the task's progress
     * @param  ch  the cancellable that is called when the user cancels the task
     * @param  uiContext  the context of the operation
     *
     * @return  the result of the execution, or <code>null</code> if no result is expected
     */
    @Override
    public InitListener execute(ProgressReporter pr, Cancellable ch, Context uiContext) {
        if (pr == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (ch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (uiContext == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        logger.info("Log " + pathSpec);

        // Dialogs for a missing commit or path are shown inside createLog, so a null here needs no
        // further message.
        LogFrame result = createLog(context, pathSpec, options, uiContext);
        if (result == null) {
            return null;
        }

        return new LogResultRunner(this, result);
    }

    /**
     * Adds a node for the given branch to the selection unless one is already present.
     *
     * @param  localBranch  the branch that is to be represented by a node
     * @param  selection  the selection to modify accordingly
     */
    static void includeBranch(NodeCacheView localBranch, RootSelection selection) {
        RootSet ns = selection.getRootSet();
        // The unchecked cast assumes that the root set holds only anchors.
        Set<Anchor> set = (Set<Anchor>)ns.getAnchors();

        // Stops early when a local ref node for this branch is already present, which keeps the
        // set free of duplicates.
        for (Anchor n : set) {
            if (n instanceof LocalRefNode) {
                if (((LocalRefNode)n).getRef().equals(localBranch)) {
                    return;
                }
            }
        }

        // Builds a new root set from the union instead of changing the existing anchor set.
        selection.setRootSet(RootSet.ofAnchors(CollectionUtils.union(new Collection[]{ns.getAnchors(),
          Collections.singleton(LocalRefNode.forRef(localBranch))})));
    }

}
