package norterex;

/**
 * Copies the enabled flag of each FileViewFilter between hosts.
 */
final class ShowUnversionedToggle extends Cloner {
    ShowUnversionedToggle(CloneHost host, Tracker tracker) {
        super(host, tracker);
    }

    @Override
    protected boolean readValue(FileViewFilter property) {
        // The flag carried is show-modified, through isShowModified and setShowModified.
        return property.isShowModified();
    }

    @Override
    protected void writeValue(FileViewFilter property, boolean value) {
        property.setShowModified(value);
    }

    @Override
    protected boolean copyFrom(EnabledToggleSetting v) {
        // The casts assume the arguments are CloneHost instances; otherwise a ClassCastException
        // is thrown.
        return super.copyFrom((CloneHost) v);
    }

    @Override
    protected void applyTo(Object o) {
        // As in copyFrom, a target that is not a CloneHost throws ClassCastException.
        super.applyTo((CloneHost) o);
    }
}
