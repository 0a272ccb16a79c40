package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A leaf of the project tree: one entry that references a {@link ProjectTreeItem}. Its name is the
 * label of the referenced project.
 */
public final class Project implements ProjectTreeChild {
    private ProjectTreeItem project;

    /**
     * project is null only for an entry from createEmpty until readFrom fills it; getName is then
     * null and toString gives "null".
     */
    private Project(ProjectTreeItem project) {
        this.project = project;
    }

    /**
     * An entry without project, to be filled by readFrom.
     */
    public static Project createEmpty() {
        return new Project(null);
    }

    public static Project of(@NotNull ProjectTreeItem project) {
        return new Project(Guard.requireNonNull(project));
    }

    public ProjectTreeItem getProject() {
        return project;
    }

    public String getName() {
        return project != null ? project.getLabel() : null;
    }

    /**
     * An entry is never a group or a default list. Callers tell the kinds apart by which of these
     * three is non-null.
     */
    public ProjectTreeGroup asGroup() {
        return null;
    }

    public Project asEntry() {
        return this;
    }

    public SortedProjectList asDefault() {
        return null;
    }

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writePersistable("project", project);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // The current project is passed to the reader along with the key. A stored value that is
        // not a ProjectTreeItem fails the cast.
        project = (ProjectTreeItem) reader.readPersistable("project", project);
    }

    @Override
    public String toString() {
        return String.valueOf(getName());
    }
}
