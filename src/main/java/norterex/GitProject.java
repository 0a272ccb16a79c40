package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project consisting of zero or more working trees.
 */
public final class GitProject implements CloneHolder, Persistable {

    @Nullable
    private final RootSettingsSetProvider provider;

    private String name;
    private FileViewFilter fileFilter;
    private ProjectUiSettings ui;
    private ProjectSettings settings;

    // What the user selected in the project's view; not stored with the project.
    @Nullable
    private RemoteItem selectedRemote;
    @Nullable
    private StashItem selectedStash;

    public static SettingsDescriptor createSerializer(@NotNull RootSettingsSetProvider provider) {
        if (provider == null) throw new IllegalArgumentException();

        SettingsBuilder builder = new SettingsBuilder();
        builder.register("Project", new ProjectFactory(provider));

        builder.ignoreType("RebaseConfigurations");
        builder.ignoreType("RebaseConfiguration");

        builder.register("GitProject", GitProject.class, new GitProjectFactory(provider));

        builder.register("ViewFilter", FileViewFilter.class, new ViewFilterFactory());

        builder.add(ProjectUiSettings.createSettings());
        builder.add(ProjectSettings.createSettings());

        return builder;
    }

    public GitProject(@Nullable RootSettingsSetProvider provider) {
        this.provider = provider;
    }

    /**
     * @return the project's name; if none is set, the name of the first working tree
     */
    public String getName() {
        // if the name is not set try to use the first working tree's file name
        if (name == null) {
            WorkingTreeSet workingTrees = getSettings().getWorkingTreeSet();

            if (workingTrees.getFiles().size() > 0) {
                File firstWorkingTree = workingTrees.iterator().next();
                name = firstWorkingTree.getName();
            }
        }
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getWorkingTrees() {
        PathAliasMap aliasMap = PathAliasMap.createWithHomeAlias();

        StringBuilder builder = new StringBuilder();

        StringUtil.appendList(
                getSettings().getWorkingTreeSet().getFiles(),
                builder,
                new FilePathFormatter(this, aliasMap)
            );
        // An empty list is shown as a placeholder instead of an empty string.
        if (builder.length() == 0) {
            builder.append("<no working trees>");
        }
        String result = builder.toString();

        return result;
    }

    /**
     * Creates the text of the name and the working tree paths, separated by '\0'.
     *
     * @return the text
     */
    public String getFileListText() {
        // Example: name "p" with trees /a and /b gives "p\0/a\0/b". Without a name there is no
        // leading separator.
        StringBuilder builder = new StringBuilder();
        // Reads the field directly, so no fallback name is generated here, unlike getName.
        if (name != null) {
            builder.append(name);
        }
        PathAliasMap aliasMap = PathAliasMap.createWithHomeAlias();

        for (File workingTree : getSettings().getWorkingTreeSet().getFiles()) {
            if (builder.length() > 0) {
                builder.append('\0');
            }
            // Paths are expanded from aliases to full absolute form, matching FilePathFormatter.
            builder.append(aliasMap.expand(workingTree.getAbsolutePath()));
        }

        String result = builder.toString();

        return result;
    }

    /**
     * The set of working trees that belong to this project.
     * @return the working trees
     */
    public WorkingTreeSet getWorkingTreeSet() {
        return getSettings().getWorkingTreeSet();
    }

    public void setWorkingTreeSet(WorkingTreeSet set) {
        getSettings().setWorkingTreeSet(set);
    }

    /**
     * @return the file filter, created if needed
     */
    public FileViewFilter getFileFilter() {
        // Created on demand so callers never get null. write stores null until a getter has run.
        if (fileFilter == null) {
            fileFilter = new FileViewFilter();
        }

        return fileFilter;
    }

    public ProjectUiSettings getUi() {
        if (ui == null) {
            ui = new ProjectUiSettings();
        }

        return ui;
    }

    /**
     * The project's stored settings, as getSettings gives them.
     */
    public ProjectSettings getProjectSettings() {
        return getSettings();
    }

    public ProjectSettings getSettings() {
        if (settings == null) {
            settings = new ProjectSettings();
        }

        return settings;
    }

    /**
     * The remote selected in the project's view, or null.
     */
    @Nullable
    public RemoteItem getSelectedRemote() {
        return selectedRemote;
    }

    public boolean isRemoteSelected() {
        return selectedRemote != null;
    }

    public void setSelectedRemote(@Nullable RemoteItem remote) {
        this.selectedRemote = remote;
    }

    /**
     * The stash selected in the project's view, or null.
     */
    @Nullable
    public StashItem getSelectedStash() {
        return selectedStash;
    }

    public boolean isStashSelected() {
        return selectedStash != null;
    }

    public void setSelectedStash(@Nullable StashItem stash) {
        this.selectedStash = stash;
    }

    public SettingsModel getRootModel() {
        return getSettings();
    }

    public void writeTo(PropertyWriter writer) throws StorageException {
        if (writer == null) throw new IllegalArgumentException();

        // Writes the raw fields, so settings or ui that were never accessed are written as null.
        writer.writeString("name", name);
        writer.writePersistable("fileFilter", fileFilter);
        writer.writePersistable("settings", settings);
        writer.writePersistable("ui", ui);
    }

    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) throw new IllegalArgumentException();

        name = reader.readString("name", name);
        fileFilter = (FileViewFilter)reader.readPersistable("fileFilter", fileFilter);
        settings = (ProjectSettings)reader.readPersistable("settings", settings);
        ui = (ProjectUiSettings)reader.readPersistable("ui", ui);

        // Per-root settings are read from "root-" keys only when a provider exists; roots without
        // a stored entry are skipped.
        if (provider != null) {
            for (File file : getSettings().getWorkingTreeSet()) {
                // Uses getPath, not the absolute path, so the key depends on how the working-tree
                // file was recorded.
                RootSettings rootSettings = (RootSettings)reader.readPersistable("root-" + file.getPath(), null);
                if (rootSettings == null) {
                    continue;
                }
                provider.getRootSettingsSet().putRoot(file, rootSettings);
            }
        }
    }

}
