package norterex;

/**
 * Log root settings. Adds the include-tracked-branches flag on top of the base settings.
 */
public final class GitLogRootSettings extends SettingsBase {
    /**
     * Registered under "GitLogRootSettings" with a factory that creates fresh instances.
     */
    public static SettingsDescriptor createDefinition() {
        //~--- local variables ----------------------------------------------

        SettingsBuilder builder = new SettingsBuilder();

        builder.register("GitLogRootSettings", GitLogRootSettings.class, new SettingsFactory2());

        //~--- return values ------------------------------------------------

        return builder;
    }

    //~--- fields -------------------------------------------------------------

    private boolean includeTrackedBranches = true;

    //~--- methods ------------------------------------------------------------

    public boolean isIncludeTrackedBranches() {
        // Defaults to true. In this class only the setter assigns it.
        return includeTrackedBranches;
    }

    public void setIncludeTrackedBranches(boolean includeTrackedBranches) {
        this.includeTrackedBranches = includeTrackedBranches;
    }

    public void writeSettings(PropertyWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        super.writeSettings(writer);
        // Written after the base settings under the key "includeTrackedBranches". The read side
        // uses the same key and the same order.
        writer.writeBoolean("includeTrackedBranches", includeTrackedBranches);
    }

    public void readSettings(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        super.readSettings(reader);
        includeTrackedBranches = reader.readBoolean("includeTrackedBranches", includeTrackedBranches);
    }
}
