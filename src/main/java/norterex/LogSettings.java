package norterex;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class LogSettings implements Persistable, MergeContext, LogViewSettings, RepositoryOptions {

    private RootSettings rootSettings;

    private FilterState filterConfiguration;
    private FilterState showBranchFilterConfiguration;

    private ColumnSettings tableUiSettings;

    /** How the log is loaded, e.g. FULL_LOAD; stored by name, separated by commas. */
    private final Set flags = EnumSet.noneOf(LogFlag.class);

    public LogSettings() {
    }

    public static SettingsDescriptor createMapping() {
        SettingsBuilder root = new SettingsBuilder();

        root.register("LogSettings", LogSettings.class, new LogSettingsFactory());

        root.include(FilterState.createFactory());
        root.include(ColumnSettings.createRegistry());
        root.include(AliasEntry.createMapping());
        root.include(RootSettings.createRootMapping());

        return root;
    }

    /**
     * Created lazily so callers never get null, but writeTo still writes null when the getter was
     * never called.
     */
    @Override
    public ColumnSettings getContext() {
        if (tableUiSettings == null) {
            tableUiSettings = new ColumnSettings();
        }
        return tableUiSettings;
    }

    @Override
    public FilterState getView() {
        if (filterConfiguration == null) {
            filterConfiguration = new FilterState();
        }
        return filterConfiguration;
    }

    @Override
    public ColumnSettings getTableUiSettings() {
        return getContext();
    }

    @Override
    public FilterState getFilterConfiguration() {
        return getView();
    }

    /**
     * The flags the log is loaded with.
     */
    @NotNull
    public Set getFlags() {
        return flags;
    }

    @NotNull
    public RootSettings getRootSettings() {
        if (rootSettings == null) {
            rootSettings = new RootSettings();
        }
        return rootSettings;
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writePersistable("rootSettings", rootSettings);

        writer.writePersistable("tableUiSettings", tableUiSettings);

        writer.writePersistable("filterConfiguration", filterConfiguration);
        writer.writePersistable("showBranchFilterConfiguration", showBranchFilterConfiguration);
        StringBuilder names = new StringBuilder();
        for (Iterator it = flags.iterator(); it.hasNext(); ) {
            names.append(names.length() == 0 ? "" : ",").append(((LogFlag) it.next()).name());
        }
        writer.writeString("flags", names.toString());
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // Older files store a plain AliasEntry here; it is converted into a RootSettings that
        // keeps its alias and target, and a missing value still gives a fresh RootSettings.
        AliasEntry rs = (AliasEntry) reader.readPersistable("rootSettings", rootSettings);
        if (rs instanceof RootSettings) {
            rootSettings = (RootSettings) rs;
        }
        else {
            // upgrade legacy settings

            rootSettings = new RootSettings();
            if (rs != null) {
                rootSettings.initialize(rs.getAlias(),
                    rs.getTarget());
            }
        }

        tableUiSettings = (ColumnSettings) reader.readPersistable("tableUiSettings", tableUiSettings);

        filterConfiguration = (FilterState) reader.readPersistable("filterConfiguration", filterConfiguration);
        // Has no getter; the value is only read and written again.
        showBranchFilterConfiguration = (FilterState) reader.readPersistable("showBranchFilterConfiguration", showBranchFilterConfiguration);
        flags.clear();
        for (String name : reader.readString("flags", "").split(",")) {
            for (LogFlag flag : LogFlag.values()) {
                if (flag.name().equals(name.trim())) {
                    flags.add(flag);
                }
            }
        }
    }
}
