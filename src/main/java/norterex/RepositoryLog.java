package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * The message log of a repository: lines appended to MERGE_MSG, which the next commit offers as
 * its message, so that the changes made for one commit (reverse merges, for example) are listed
 * one per line.
 */
public final class RepositoryLog {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.repository");

    private final File file;

    private RepositoryLog(@NotNull File file) {
        this.file = file;
    }

    /**
     * The log of the repository with the given Git directory.
     */
    @NotNull
    public static RepositoryLog forRepo(@NotNull File gitDir) {
        // MERGE_MSG in the Git directory; it need not exist, since the first append creates it.
        return new RepositoryLog(new File(gitDir, "MERGE_MSG"));
    }

    /**
     * Appends the text, which carries its own line end, to the message.
     */
    public void log(@NotNull String text) throws OperationException {
        try {
            // Opened in append mode and closed after each write, so earlier entries stay and
            // nothing is held open between calls. Text goes out as UTF-8.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Logged here and rethrown, so the caller still sees the failure.
            LOG.warn("Could not write " + file, e);
            throw new OperationException(e);
        }
    }
}
