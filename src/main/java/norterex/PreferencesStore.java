package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The stored projects (projects.xml) with the Git and Mercurial root settings they share.
 */
public final class PreferencesStore extends ProjectList implements Persistable, RootSettingsSetProvider, RepoStore {

    private static final LogSink LOG = LogManager.getLogSink("norterex.settings");

    private RootSettingsSet rootSettings = new RootSettingsSet();
    private HgRootSettingsSet hgRootSettings = new HgRootSettingsSet();

    /**
     * The constructor is private, and the descriptor reuses a given store, so instances come only
     * from createEmpty.
     */
    private PreferencesStore() {
        super(null);
    }

    @NotNull
    public static PreferencesStore createEmpty() {
        return new PreferencesStore();
    }

    /**
     * The descriptor reads into the given store, so the projects read get that store as their root
     * settings provider; stored paths are mapped through pathMapper.
     */
    @NotNull
    public static SettingsDescriptor createSettingsDescriptor(@NotNull PathMapper pathMapper, @NotNull PreferencesStore store) {
        SettingsBuilder builder = new SettingsBuilder();
        PreferenceUtils.putFilePathMapper(pathMapper, builder);
        // The supplier returns the given store, so reading fills that instance rather than
        // creating a new one.
        builder.register("Projects", PreferencesStore.class, () -> store);
        builder.include(GitProject.createSerializer(store));
        builder.register("HgProject", HgProject.class, HgProject::new);
        builder.include(HgProjectUiSettings.createDescriptor());
        builder.include(ProjectTreeRegistry.createRegistry());
        // A ProjectItem is created with null and filled in while reading.
        builder.register("ProjectItem", ManageProjectsDialog.ProjectItem.class, () -> new ManageProjectsDialog.ProjectItem(null));
        builder.include(RootSettingsSet.describe());
        builder.include(HgRootSettingsSet.describe());
        return builder;
    }

    /**
     * A file that cannot be read is reported (and added to corruptFiles) and empty projects are
     * returned.
     */
    @NotNull
    public static PreferencesStore load(@NotNull File file, @NotNull Set corruptFiles, @NotNull SettingsDescriptor descriptor) {
        try {
            // The root name "Projects" must match the name that save writes under.
            return (PreferencesStore) XmlUtils.deserializeWithReader(XmlUtils.readFile(file), descriptor, DescriptionErrorHandler.getInstance());
        }
        catch (StorageException e) {
            // Unreadable content is reported and the file is added to corruptFiles.
            FailureReporter.reportLoadFailure(e, file, LOG, corruptFiles);
        }
        catch (XmlException e) {
            FailureReporter.reportLoadFailure(e, file, LOG, corruptFiles);
        }
        catch (FileNotFoundException e) {
            // A missing file is only reported and is not marked as corrupt.
            FailureReporter.reportMissingFile(e, file, LOG);
        }
        // Reached only after a caught failure: the caller gets a new empty store, not the store
        // that the descriptor was built with.
        return createEmpty();
    }

    public void save(@NotNull File file, @NotNull SettingsDescriptor descriptor) throws IOException {
        try {
            // Written as UTF-8 under "Projects", the name registered for reading.
            XmlUtils.writeFile(XmlUtils.serializeWithReader(this, "Projects", descriptor), file, "UTF-8");
        }
        catch (StorageException e) {
            // A StorageException goes to Guard.error instead of to the caller; I/O failures of the
            // write still propagate.
            Guard.error(e);
        }
    }

    @NotNull
    public RootSettingsSet getRootSettingsSet() {
        return rootSettings;
    }

    /**
     * This store hands out its own root settings.
     */
    @Override
    @NotNull
    public RootSettingsSetProvider getRootSettingsProvider() {
        return this;
    }

    @NotNull
    public HgRootSettingsSet getHgRootSettings() {
        return hgRootSettings;
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writePersistable("rootSettings", rootSettings);
        writer.writePersistable("hgRootSettings", hgRootSettings);
        // A copy of the clone list is written.
        writer.writeCollection("projects", new ArrayList(getClones()));
        writer.writePersistable("projectTree", projectTree);
    }

    /**
     * Root settings are read before the projects, which look up their roots while reading.
     */
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // A missing entry keeps the current set, so the fields never become null.
        RootSettingsSet storedRoots = (RootSettingsSet) reader.readPersistable("rootSettings", null);
        if (storedRoots != null) {
            rootSettings = storedRoots;
        }
        HgRootSettingsSet storedHgRoots = (HgRootSettingsSet) reader.readPersistable("hgRootSettings", null);
        if (storedHgRoots != null) {
            hgRootSettings = storedHgRoots;
        }
        for (Iterator it = reader.readList("projects", new ArrayList()).iterator(); it.hasNext();) {
            CloneHolder project = (CloneHolder) it.next();
            // Null entries and projects already present are skipped, so reading into a filled
            // store adds no duplicates.
            if (project != null && !getClones().contains(project)) {
                add(project);
            }
        }
        // A missing tree entry keeps the tree that the store already has.
        ProjectTreeGroup storedTree = (ProjectTreeGroup) reader.readPersistable("projectTree", null);
        if (storedTree != null) {
            projectTree = storedTree;
        }
    }
}
