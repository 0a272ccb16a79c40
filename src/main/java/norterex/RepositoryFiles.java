package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;

/**
 * Files that a repository keeps in its admin directory for the next commit.
 */
final class RepositoryFiles {
    @NotNull
    private final File adminDirectory;

    private RepositoryFiles(@NotNull File adminDirectory) {
        this.adminDirectory = adminDirectory;
    }

    /**
     * The files of the repository whose work tree root is that of the project.
     */
    @NotNull
    public static RepositoryFiles forDirectory(@NotNull ProjectContext project) {
        return new RepositoryFiles(LocalGitRepository.getAdminDirectory(project.getRootDirectory()));
    }

    /**
     * Keeps the message as MERGE_MSG, which the next commit offers as its message; written like
     * LocalGitRepository.writeMergeMessage, so readMergeMessage gives it back unchanged.
     */
    public void writeMessage(@NotNull String message) throws OperationException {
        File file = new File(adminDirectory, "MERGE_MSG");
        try {
            // FileWriter replaces any existing MERGE_MSG and writes in the platform's default
            // charset.
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            try {
                // println ends the message with the platform line separator.
                writer.println(message);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A file that cannot be opened surfaces as OperationException.
            throw new OperationException(e);
        }
    }
}
