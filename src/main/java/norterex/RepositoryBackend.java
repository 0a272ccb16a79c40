package norterex;

import java.io.File;
import java.util.Set;

/**
 * A backend made by BackendFactory. scan takes the previous ScanState and returns the next one,
 * and may throw ImportConflictException. close releases the backend.
 */
public interface RepositoryBackend {

    ScanState scan(ScanState state, VcsNode node, NodeStore store,
            ScanMarker marker, ChangeBatcher batcher,
            RecordHandler handler, Transaction transaction,
            NodeRef ref, boolean _flagged, boolean enabled)
            throws ImportConflictException;

    boolean matchesFile(File file, VfsPath path, NodeRef ref);

    NodeGroup classify(ClassifiedNodes nodes);

    boolean isIgnored(VcsNode node);

    boolean isRemovable(VcsNode node);

    void addDependencies(VcsNode node, Set dependencies);

    void close();
}
