package norterex;

/**
 * Cloner reading and writing a boolean Property value.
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
        return property.getValue();
    }

    @Override
    protected void writeValue(final Property property, final boolean b)
    {
        property.setValue(b);
    }
}
