package norterex;

import java.io.File;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Mercurial project: a name and the working trees that belong to it, with the filter of its
 * view. Stored with the project list.
 */
public final class HgProject implements CloneHolder, Persistable {
    private String name;
    private WorkingTreeSet workingTreeSet = new WorkingTreeSet();
    private FileViewFilter fileFilter;
    private HgProjectUiSettings ui;

    // The node and window that show the project; not stored with the project.
    @Nullable
    private CloneNode node;
    @Nullable
    private MainWindow workspace;

    /**
     * @return the project's name; if none is set, the name of the first working tree
     */
    public String getName() {
        // The first working tree's name is written into the field, so it stays after the trees
        // change and writeTo stores it from then on.
        if (name == null && workingTreeSet.getFiles().size() > 0) {
            File firstWorkingTree = workingTreeSet.iterator().next();
            name = firstWorkingTree.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WorkingTreeSet getWorkingTreeSet() {
        return workingTreeSet;
    }

    /**
     * The annotation is not enforced at run time, so this check is what rejects null.
     */
    public void setWorkingTreeSet(@NotNull WorkingTreeSet set) {
        if (set == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.workingTreeSet = set;
    }

    /**
     * @return the file filter, created if needed
     */
    public FileViewFilter getFileFilter() {
        // writeTo passes the field rather than this getter, so a filter that was never created
        // reaches the writer as null.
        if (fileFilter == null) {
            fileFilter = new FileViewFilter();
        }
        return fileFilter;
    }

    /**
     * The layout of the project's window, created if needed.
     */
    public HgProjectUiSettings getUi() {
        if (ui == null) {
            ui = new HgProjectUiSettings();
        }
        return ui;
    }

    /**
     * The view of a Mercurial project has no remotes to select.
     */
    public boolean isRemoteSelected() {
        return false;
    }

    /**
     * The view of a Mercurial project has no stashes to select.
     */
    public boolean isStashSelected() {
        return false;
    }

    /**
     * Binds the project to the node and window that show it.
     */
    public void attach(@NotNull CloneNode node, @NotNull MainWindow workspace) {
        // Calling attach again replaces the earlier node and window.
        this.node = node;
        this.workspace = workspace;
    }

    /**
     * The node that clones into this project go to; fails while the project is shown nowhere.
     */
    @NotNull
    public CloneNode getCloneNode() {
        return Guard.requireNonNull(node);
    }

    /**
     * The window that shows the project, whose executor runs its tasks; fails while the project is
     * shown nowhere.
     */
    @NotNull
    public MainWindow getWorkspace() {
        return Guard.requireNonNull(workspace);
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        // The field is written, not getName(), so an unnamed project stores a name only if getName
        // ran before.
        writer.writeString("name", name);
        PreferenceUtils.putFiles(writer, "workingTrees", workingTreeSet.getFiles());
        writer.writePersistable("fileFilter", fileFilter);
        writer.writePersistable("ui", ui);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        name = reader.readString("name", name);
        // The trees are gathered into a local set and assigned once at the end, so a failure while
        // reading them leaves the old set in place.
        WorkingTreeSet set = new WorkingTreeSet();
        for (Iterator it = PreferenceUtils.getFiles(reader, "workingTrees").iterator(); it.hasNext();) {
            // withFile returns the set to carry forward, so its result is reassigned on each pass.
            set = WorkingTreeSet.withFile(set, (File) it.next());
        }
        workingTreeSet = set;
        fileFilter = (FileViewFilter) reader.readPersistable("fileFilter", fileFilter);
        ui = (HgProjectUiSettings) reader.readPersistable("ui", ui);
    }
}
