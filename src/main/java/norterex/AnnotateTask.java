package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background task that annotates (blames) a file of a Git repository at a revision, builds a blame
 * frame for it and returns what opens that frame.
 */
public final class AnnotateTask extends BaseTask {

    /**
     * Runs blame for the file of the graph and builds the frame that shows it.
     *
     * @param  graph  the file to annotate, within its repository
     * @param  revision  the revision to annotate, or <code>null</code> for HEAD
     *
     * @return  the created frame, or <code>null</code> if the revision or file was not found
     */
    @Nullable
    public static BlameFrame createBlame(@NotNull ProjectLocation graph, @Nullable Revision revision, @NotNull ProjectServices services,
                                         @NotNull ProjectServices settings, @NotNull ProjectPaths paths, @NotNull ProgressReporter progress,
                                         @NotNull Cancellable cancellable, @NotNull Context uiContext) throws OperationException, CancelledException {
        // A null graph fails here with IllegalArgumentException, before any progress is reported.
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        progress.report(DialogStrings.appendEllipsis("Annotating " + graph.getPathText()));

        BlameResult result;
        CommitId commitId;
        // The request opened here is closed in the finally below on every path, the early returns
        // and the exceptions included.
        LogRequest request = services.createNode(graph.getProjectContext(), 0, uiContext);
        try {
            LocalGitRepository repository = request.getRepository();
            // A null revision annotates HEAD.
            commitId = repository.resolveRevision(revision != null ? revision : NodeCacheView.HEAD);
            // No commit resolved, so there is nothing to annotate; the dialog tells the user and
            // no frame is built.
            if (commitId == null) {
                ConflictChecker.showWithParent("Blame", "No commit found.", "The repository seems to be empty.", false, uiContext);
                return null;
            }
            // Cancellation is checked only here, between resolving the commit and the blame; once
            // the blame runs it goes on to the end.
            CancelledException.throwIfCancelled(cancellable);
            // Blame paths are relative to the work tree, without the leading slash.
            String path = graph.getPath().getRelativePath();
            // With rename following, lines that came from a renamed file are traced to the commits
            // of its earlier path.
            result = new Git(repository.getRepository()).blame()
                    .setFilePath(path)
                    .setStartCommit(commitId.toObjectId())
                    .setFollowFileRenames(true)
                    .call();
            // JGit's blame gives null when the file does not exist at the start commit.
            if (result == null) {
                ConflictChecker.showWithParent("Blame", "Path '" + PathUtils.toPlatformPath(graph.getPath()) + "' not found.",
                        "The specified file does not exist in this revision.", false, uiContext);
                return null;
            }
            // Every line is computed now, while the repository is open; the finally below closes
            // the request before the frame uses the result.
            result.computeAll();
        } catch (GitAPIException e) {
            throw new OperationException(e);
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            request.close();
        }

        // The frame is a window, so it is created on the SWT thread.
        final BlameResult blame = result;
        final CommitId blamedId = commitId;
        return (BlameFrame) Fonts.create(() -> new BlameFrame(graph, blamedId, blame, services.getAppContext(), graph.getProjectContext()));
    }

    private final ProjectLocation graph;
    private final Revision revision;
    private final ProjectServices services;
    private final ProjectServices settings;
    private final ProjectPaths paths;

    public AnnotateTask(@NotNull ProjectLocation graph, @Nullable Revision revision, @NotNull ProjectServices services,
                        @NotNull ProjectServices settings, @NotNull ProjectPaths paths, @NotNull TaskOwner owner) {
        super(owner);
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.graph = graph;
        this.revision = revision;
        this.services = services;
        this.settings = settings;
        this.paths = paths;
    }

    @Override
    @Nullable
    public TaskResult execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, @NotNull Context uiContext)
            throws OperationException {
        logger.info("Blame " + graph);
        final BlameFrame frame;
        try {
            frame = createBlame(graph, revision, services, settings, paths, progress, cancellable, uiContext);
        } catch (CancelledException e) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        // The frame opens only when the returned result is run, not while the task executes.
        return context -> frame.open();
    }
}
