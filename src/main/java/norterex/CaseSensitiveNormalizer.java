package norterex;

final class CaseSensitiveNormalizer extends PathNormalizer
{
    /**
     * Case-sensitive file systems use the path unchanged.
     */
    @Override
    public VfsPath normalize(VfsPath path)
    {
        return path;
    }
}
