package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * An opened file of a repository's cache, such as its index; must be closed after use.
 */
public interface Handle {
    /**
     * The content of the file, valid until close.
     */
    @NotNull
    InputStream get() throws OperationException;

    /**
     * Ends the validity of the stream that get returned.
     */
    void close();
}
