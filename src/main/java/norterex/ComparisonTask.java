package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches versions of files out of a repository for comparing or saving them.
 */
final class ComparisonTask {
    private ComparisonTask() {
    }

    /**
     * Writes the content of the path at the given revision to a new temporary file, which the
     * caller owns and deletes.
     */
    @NotNull
    public static File fetchFileVersion(@NotNull VfsPath path, @NotNull TreeSpec revision, @NotNull LogRequest request) throws OperationException {
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (revision == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (request == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // The existence check comes before the temporary file is created, so a missing path fails
        // with a readable message and leaves no empty file behind.
        DataStore store = request.getAccess();
        if (!store.exists(path, revision)) {
            throw new OperationException("'" + path + "' does not exist in the selected revision.");
        }
        File file;
        try {
            String name = path.getName();
            // Only a dot after the first character counts, so "Main.java" keeps ".java" while
            // ".hgignore" or a name without a dot gets ".tmp".
            int dot = name.lastIndexOf('.');
            // The extension is kept, so tools that choose by file type still recognize the copy.
            file = File.createTempFile("norterex", dot > 0 ? name.substring(dot) : ".tmp");
        }
        catch (IOException e) {
            throw new OperationException("Could not create a temporary file for '" + path + "'.", e);
        }
        InputStream input = store.open(path, revision);
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                FileUtils.copy(input, output);
            }
            finally {
                // The output is closed before the catch below deletes the file, so the delete
                // never meets an open stream.
                output.close();
            }
        }
        catch (IOException e) {
            // A partly written copy is removed, so the caller gets either a complete file or an
            // exception.
            file.delete();
            throw new OperationException("Could not fetch '" + path + "'.", e);
        }
        finally {
            // A failure to close the input is ignored so it cannot hide the copy's result or its
            // exception.
            try {
                input.close();
            }
            catch (IOException ignored) {
            }
        }
        return file;
    }
}
