package norterex;

/**
 * Node storage by path, handed to RepositoryBackend.scan.
 */
public interface NodeStore
{
    Model2 obtain(VfsPath path, boolean _flagged);

    NodeRef refFor(VfsPath path);

    void addNode(Model2 node);

    void removeNode(Model2 node);
}
