package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An edit of a repository's history that a history editor starts: the subclass rewrites the
 * commits with requests of the operation's session, and once it has run, the editor is told on
 * the UI thread which commit the edit ended with.
 */
public abstract class HistoryOperation implements Operation
{
    @NotNull
    private final ProjectContext project;
    @NotNull
    private final AbstractHistoryEditor editor;

    protected HistoryOperation(@NotNull ProjectContext project, @NotNull AbstractHistoryEditor editor)
    {
        // These checks enforce the @NotNull contract at run time, so a null fails at construction
        // rather than later, in execute.
        if (project == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (editor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.project = project;
        this.editor = editor;
    }

    /**
     * Does the edit on the repository; execId is the factory of the requests it opens. Returns the
     * commit the edit ended with.
     */
    protected abstract CommitId execute(ProjectContext pctx, Object execId, ExecutionMonitor monitor, ProgressReporter progress)
        throws OperationException;

    @NotNull
    public Set getDependencies()
    {
        // Only the project is declared as something this operation depends on.
        return Collections.singleton(project);
    }

    public Object execute(@NotNull final Object session, @NotNull Target target, @NotNull OperationRefresher context,
                          @NotNull ProgressReporter progress, @NotNull final Cancellable cancellable)
        throws OperationException
    {
        // Adapts the untyped session: each request is opened through it, so the session must be a
        // Session or the cast fails.
        SessionFactory requests = new SessionFactory() {
            @NotNull
            public LogRequest open(@NotNull ProjectContext repository) {
                return ((Session) session).open(repository);
            }
        };
        // Cancellation checks and cancellation requests are both forwarded to the cancellable that
        // the executor passes in.
        ExecutionMonitor monitor = new ExecutionMonitor() {
            public boolean isCancelled() {
                return cancellable.isCancelled();
            }

            public void setRequested(boolean requested) {
                cancellable.setRequested(requested);
            }
        };
        // The edit itself runs here, inside execute; the editor is not touched until the returned
        // listener runs.
        final CommitId commitId = execute(project, requests, monitor, progress);
        // The listener hands the captured commit to editor.afterRun; the UI context it receives is
        // not used.
        return new InitListener() {
            public void accept(Context uiContext) {
                editor.afterRun(project, commitId);
            }
        };
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + project + "]";
    }
}
