package norterex;

import java.io.File;

/**
 * A supplier for the &quot;Log&quot; result.
 */
final class LogResultFactory implements ResultSupplier {

    final LogGraphCache logCommand;
    final Context progress;
    final ProjectLocation pathSpec;
    final FileType kind;
    final File file;
    final GitLogContext context;
    final RootSelection sourceSet;
    final CommitId branchId;

    /**
     * Creates a new <code>LogResultFactory</code> instance.
     *
     * @param  logCommand  the log command executed during the LOG task
     * @param  progress  the context to report messages to
     * @param  pathSpec  the path specification for the log command
     * @param  fileKind  the way file/directory are treated
     * @param  metaDir  the metadata directory
     * @param  context  the context to use for determining settings
     * @param  sourceSet  the roots during creation of the command
     * @param  branchId - the branchId
     */
    LogResultFactory(LogGraphCache logCommand, Context progress, ProjectLocation pathSpec, FileType fileKind, File metaDir, GitLogContext context, RootSelection sourceSet, CommitId branchId) {
        this.logCommand = logCommand;
        this.progress = progress;
        this.pathSpec = pathSpec;
        kind = fileKind;
        file = metaDir;
        this.context = context;
        this.sourceSet = sourceSet;
        this.branchId = branchId;
    }

    /**
     * Creates and returns the supplied result.
     *
     * @return  the result object
     */
    public LogFrame createLogResult() {
        // Zero commits makes this return null after an informational message, and callers must
        // accept null.
        if (logCommand.getState().getCommitCount() == 0) {
            ConflictChecker.showErrorDefault("Log", "No log information available.", "It seems you are on the initial commit.", false, progress);
            return null;
        }

        // The metadata directory is passed through as the file argument of the frame.
        return new LogFrame(pathSpec.getPath(), kind, file, logCommand, context.getAppContext(), sourceSet, branchId, context.getRequestFactory());
    }


}
