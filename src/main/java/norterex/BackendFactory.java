package norterex;

import java.util.List;

/**
 * Creates a RepositoryBackend for one path within a model.
 */
public interface BackendFactory {

    RepositoryBackend create(VfsPath path, VcsModel model,
            List items, Reporter reporter,
            boolean _flagged) throws BackendException;
}
