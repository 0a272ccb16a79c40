package norterex;

/**
 * Refreshes the branch panel of an {@link Owner} on the SWT thread after its tree model refreshed.
 */
class PendingCheck implements Runnable {
    private final Owner owner;
    /** The refreshed model; the panel reloads its whole tree for it. */
    final VcsNode model;

    PendingCheck(Owner owner, VcsNode model) {
        this.owner = owner;
        this.model = model;
    }

    /**
     * Reads the panel's settings, so it belongs on the SWT thread.
     */
    public void run() {
        // A panel without a repository shows nothing that the refresh could change.
        if (owner.settings.getRepository() != null) {
            owner.settings.refresh();
        }
    }
}
