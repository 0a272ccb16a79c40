package norterex;

import java.io.File;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * The stored settings of a Git project: its working trees and the order the user gave them.
 */
public final class ProjectSettings implements Persistable, SettingsModel {

    /**
     * Starts as an empty set, so a fresh instance writes an empty working tree list.
     */
    private WorkingTreeSet workingTreeSet = new WorkingTreeSet();
    private FileOrder fileOrder;

    public static SettingsDescriptor createSettings() {
        SettingsBuilder builder = new SettingsBuilder();
        // FileOrder's descriptor is added as a dependency so that type is known when fileOrder is
        // read.
        builder.register("ProjectSettings", ProjectSettings.class, ProjectSettings::new);
        builder.addDependency(FileOrder.descriptor());
        return builder;
    }

    @NotNull
    public WorkingTreeSet getWorkingTreeSet() {
        return workingTreeSet;
    }

    /**
     * The working trees, which are the repositories the project lists.
     */
    @NotNull
    public WorkingTreeSet getRepositoryList() {
        return workingTreeSet;
    }

    /**
     * All three working tree getters return the same set object.
     */
    @NotNull
    public WorkingTreeSet getTrees() {
        return workingTreeSet;
    }

    public void setWorkingTreeSet(@NotNull WorkingTreeSet workingTreeSet) {
        this.workingTreeSet = workingTreeSet;
    }

    /**
     * Created on demand, so callers never get null.
     */
    @NotNull
    public FileOrder getFileOrder() {
        if (fileOrder == null) {
            fileOrder = new FileOrder();
        }
        return fileOrder;
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        PreferenceUtils.putFiles(writer, "workingTrees", workingTreeSet.getFiles());
        // fileOrder is written as held. It is null if getFileOrder was never called and nothing
        // was read.
        writer.writePersistable("fileOrder", fileOrder);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        WorkingTreeSet set = new WorkingTreeSet();
        for (Iterator it = PreferenceUtils.getFiles(reader, "workingTrees").iterator(); it.hasNext();) {
            // withFile returns the set to carry on with. The field is replaced only after every
            // file is read, so a failure leaves the old set.
            set = WorkingTreeSet.withFile(set, (File) it.next());
        }
        workingTreeSet = set;
        // The current value is passed as the fallback.
        fileOrder = (FileOrder) reader.readPersistable("fileOrder", fileOrder);
    }
}
