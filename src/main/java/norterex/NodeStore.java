package norterex;

/**
 * Node storage by path, handed to RepositoryBackend.scan.
 */
public interface NodeStore
{
    VcsNode obtain(VfsPath path, boolean _flagged);

    NodeRef refFor(VfsPath path);

    void addNode(VcsNode node);

    void removeNode(VcsNode node);
}
