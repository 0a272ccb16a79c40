package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The window layout of a Git project: its file table and file filter; the Git counterpart of
 * HgProjectUiSettings.
 */
public final class ProjectUiSettings implements Persistable {

    /**
     * Both fields stay null until a getter or readFrom sets them, and writeTo writes them as held,
     * possibly null.
     */
    private ColumnSettings mainFrameFileTable;
    private FileFilterConfiguration filterConfiguration;

    /**
     * Depends on the listener and filter descriptors so they are registered first.
     */
    public static SettingsDescriptor createSettings() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("ProjectUiSettings", ProjectUiSettings.class, ProjectUiSettings::new);
        builder.addDependency(ColumnSettings.createRegistry());
        builder.addDependency(FileFilterConfiguration.descriptor());
        return builder;
    }

    @NotNull
    public ColumnSettings getMainFrameFileTable() {
        // Created on demand, so callers never get null.
        if (mainFrameFileTable == null) {
            mainFrameFileTable = new ColumnSettings();
        }
        return mainFrameFileTable;
    }

    @NotNull
    public FileFilterConfiguration getFilterConfiguration() {
        if (filterConfiguration == null) {
            filterConfiguration = new FileFilterConfiguration();
        }
        return filterConfiguration;
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writePersistable("mainFrameFileTable", mainFrameFileTable);
        writer.writePersistable("filterConfiguration", filterConfiguration);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // The current values are passed as fallbacks.
        mainFrameFileTable = (ColumnSettings) reader.readPersistable("mainFrameFileTable", mainFrameFileTable);
        filterConfiguration = (FileFilterConfiguration) reader.readPersistable("filterConfiguration", filterConfiguration);
    }
}
