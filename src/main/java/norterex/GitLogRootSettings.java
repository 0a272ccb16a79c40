package norterex;

/**
 * Log root settings. Adds the include-tracked-branches flag on top of the base settings.
 */
public final class GitLogRootSettings extends SettingsBase implements RootWriter {
    /**
     * Registered under "GitLogRootSettings" with a factory that creates fresh instances.
     */
    public static SettingsDescriptor createDefinition() {
        //~--- local variables ----------------------------------------------

        SettingsBuilder builder = new SettingsBuilder();

        builder.register("GitLogRootSettings", GitLogRootSettings.class, new GitLogRootSettingsFactory());

        //~--- return values ------------------------------------------------

        return builder;
    }

    //~--- fields -------------------------------------------------------------

    private boolean includeTrackedBranches = true;
    private String roots;
    private String remoteRoots;

    //~--- methods ------------------------------------------------------------

    public boolean isIncludeTrackedBranches() {
        // Defaults to true. In this class only the setter assigns it.
        return includeTrackedBranches;
    }

    public void setIncludeTrackedBranches(boolean includeTrackedBranches) {
        this.includeTrackedBranches = includeTrackedBranches;
    }

    /**
     * Keeps the serialized local and remote roots; they are written with the other settings.
     */
    public void write(String roots, String remoteRoots) {
        this.roots = roots;
        this.remoteRoots = remoteRoots;
    }

    public String getCurrent() {
        return remoteRoots;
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
        // Roots never written are left out, so reading keeps its default.
        if (roots != null) {
            writer.writeString("roots", roots);
        }
        if (remoteRoots != null) {
            writer.writeString("remoteRoots", remoteRoots);
        }
    }

    public void readSettings(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        super.readSettings(reader);
        includeTrackedBranches = reader.readBoolean("includeTrackedBranches", includeTrackedBranches);
        roots = reader.readString("roots", roots);
        remoteRoots = reader.readString("remoteRoots", remoteRoots);
    }
}
