package norterex;

/**
 * Cloner reading and writing the Files from Subdirectories flag of a FileViewFilter.
 */
final class ShowSubdirectoryFilesToggle extends Cloner
{
    /**
     * Unlike the sibling toggles, copyFrom and applyTo are inherited as they are, without
     * CloneHost casts.
     */
    ShowSubdirectoryFilesToggle(final CloneHost host, final Tracker tracker)
    {
        super(host, tracker);
    }

    @Override
    protected boolean readValue(final FileViewFilter property)
    {
        return property.showsFilesFromSubdirectories();
    }

    @Override
    protected void writeValue(final FileViewFilter property, final boolean b)
    {
        property.setShowFilesFromSubdirectories(b);
    }
}
