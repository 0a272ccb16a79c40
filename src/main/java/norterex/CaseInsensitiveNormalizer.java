package norterex;

final class CaseInsensitiveNormalizer extends PathNormalizer
{
    /**
     * Case-insensitive file systems compare paths in their lower-case form.
     */
    @Override
    public VfsPath normalize(VfsPath path)
    {
        return path.toLowerCase();
    }
}
