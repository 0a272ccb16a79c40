package norterex;

/**
 * Cloner reading and writing the Files from Subdirectories flag of a Property.
 */
final class TreeRowController extends Cloner
{
    TreeRowController(final CloneHost host, final Tracker tracker)
    {
        super(host, tracker);
    }

    @Override
    protected boolean readValue(final Property property)
    {
        return property.showsFilesFromSubdirectories();
    }

    @Override
    protected void writeValue(final Property property, final boolean b)
    {
        property.setShowFilesFromSubdirectories(b);
    }
}
