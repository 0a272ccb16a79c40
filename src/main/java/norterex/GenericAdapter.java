package norterex;

/**
 * Copies the enabled flag of each Property between hosts.
 */
final class GenericAdapter extends Cloner {
    GenericAdapter(CloneHost host, Tracker tracker) {
        super(host, tracker);
    }

    @Override
    protected boolean readValue(Property property) {
        return property.isEnabled();
    }

    @Override
    protected void writeValue(Property property, boolean value) {
        property.setEnabled(value);
    }

    @Override
    protected boolean copyFrom(EnabledToggleSetting v) {
        // The casts assume the arguments are CloneHost instances; otherwise a ClassCastException
        // is thrown.
        return super.copyFrom((CloneHost) v);
    }

    @Override
    protected void applyTo(Object o) {
        super.applyTo((CloneHost) o);
    }
}
