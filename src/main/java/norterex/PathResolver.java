package norterex;

public interface PathResolver
{
    /**
     * Default instance shared across all users of this interface.
     */
    public final static PathResolver DEFAULT = new NamespaceResolver();

    String resolvePath(String repositoryRoot, CommitMetadata metadata);

    CommitMetadata lookupEntry(String path) throws RepositoryException;
}
