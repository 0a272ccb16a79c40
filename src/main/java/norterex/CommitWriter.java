package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commits with the message the commit dialog was closed with.
 */
public interface CommitWriter {
    /**
     * Takes the message the dialog closed with; a failure is thrown as OperationException.
     */
    void commit(@NotNull String message) throws OperationException;
}
