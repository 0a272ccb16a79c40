package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the content of a path from the data store of a log request.
 */
public final class ContentStream implements StreamSource {
    private final TreeSpec revision;
    private final LogRequest blob;
    private final VfsPath path;

    /**
     * Returns null when the path does not exist at that revision, so no stream source is created
     * for a missing entry.
     */
    public static ContentStream create(LogRequest blob, VfsPath path, TreeSpec nodeIds) {
        DataStore store = blob.getAccess();
        boolean exists = store.exists(path, nodeIds);
        if (!exists) {
            return null;
        }
        return new ContentStream(blob, path, nodeIds);
    }

    private ContentStream(LogRequest blob, VfsPath path, TreeSpec revision) {
        this.blob = blob;
        this.path = path;
        this.revision = revision;
    }

    @SneakyThrows
    @NotNull
    public InputStream openStream() {
        try {
            DataStore store = blob.getAccess();
            InputStream result = store.open(path, revision);
            return result;
        }
        catch (OperationException e) {
            // Wrapped with the same message and cause, so callers of the stream interface only see
            // IOException.
            IOException io = new IOException(e.getMessage());
            io.initCause(e);
            throw io;
        }
    }
}
