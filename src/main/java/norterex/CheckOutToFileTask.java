package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckOutToFileTask extends BackgroundTask {
    private final CommitData entry;
    private final File targetFile;
    private final ProjectContext repositoryFile;
    private final FileOptions fileOptions;

    public CheckOutToFileTask(CommitData entry, File targetFile, ProjectContext repositoryFile, FileOptions fileOptions, @NotNull ShellProvider shellProvider) {
        super(shellProvider);
        this.entry = entry;
        this.targetFile = targetFile;
        this.repositoryFile = repositoryFile;
        this.fileOptions = fileOptions;
    }

    @Nullable
    @Override
    protected InitListener run(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, @NotNull Context context) throws OperationException {
        // The request must be closed on every path, so it is released in the finally block even if
        // the fetch or replace throws.
        LogRequest request = fileOptions.createRequest(repositoryFile);
        try {
            CommitId commitId = entry.getTarget();
            File file = ComparisonTask.fetchFileVersion(entry.getRepo(), TreeSpec.of(commitId), request);
            try {
                // The fetched version is copied over the target and then deleted. It is deleted
                // only when the replace succeeds, and the result of delete is ignored.
                FileUtils.replaceFile(file, targetFile);
                file.delete();
            }
            catch (IOException e) {
                // Wraps the I/O failure with the target path so the message names the file.
                throw new OperationException("Could not check out '" + targetFile + "'.", e);
            }
        }
        finally {
            request.close();
        }
        return null;
    }
}
