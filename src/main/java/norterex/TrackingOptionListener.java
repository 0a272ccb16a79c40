package norterex;

/**
 * Recomputes the owner's tracking strategy whenever the remote combo's value changes.
 */
class TrackingOptionListener implements ControlChangeListener {
    final BranchTrackingPanel owner;

    TrackingOptionListener(BranchTrackingPanel panel) {
        owner = panel;
    }

    public void onChanged(BaseControl source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        owner.updateStrategy();
    }

}
