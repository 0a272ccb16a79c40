package norterex;

public interface PathResolver
{
    /**
     * Default instance shared across all users of this interface.
     */
    public final static PathResolver DEFAULT = new NamespaceResolver();

    String resolvePath(String repositoryRoot, SvnLocation metadata);

    CommitMetadata lookupEntry(String path) throws RepositoryException;

    /**
     * The directory that relative paths resolve against: the working directory unless a resolver
     * knows a root of its own.
     */
    default java.io.File getRootDirectory()
    {
        return new java.io.File(SystemProperties.USER_DIR);
    }
}
