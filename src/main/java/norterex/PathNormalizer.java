package norterex;

import java.io.File;

public abstract class PathNormalizer
{
    public static final PathNormalizer CASE_SENSITIVE = new CaseSensitiveNormalizer();
    public static final PathNormalizer CASE_INSENSITIVE = new RootMapper();

    public static PathNormalizer forFileSystem(File path)
    {
        // If the file system treats the upper- and lower-case forms as the same file, paths are
        // compared ignoring case.
        File upper = new File(path.getAbsolutePath().toUpperCase());
        File lower = new File(path.getAbsolutePath().toLowerCase());

        return upper.equals(lower)
                ? CASE_INSENSITIVE
                : CASE_SENSITIVE;
    }

    /**
     * Package-private, so subclasses can only be defined inside this package.
     */
    PathNormalizer()
    {
    }

    public abstract VfsPath normalize(VfsPath path);
}
