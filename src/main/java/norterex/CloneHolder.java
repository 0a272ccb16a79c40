package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A project as the project list holds it: a name, its working trees, the view filter and what is
 * selected in its view.
 */
public interface CloneHolder {

    String getName();

    void setName(String name);

    /**
     * The working trees that belong to this project.
     */
    WorkingTreeSet getWorkingTreeSet();

    /**
     * The set must not be null, and it replaces the project's working trees.
     */
    void setWorkingTreeSet(@NotNull WorkingTreeSet set);

    /**
     * The filter flags of the project's view, created if needed.
     */
    FileViewFilter getFileFilter();

    /**
     * Whether a remote is selected in the project's view.
     */
    boolean isRemoteSelected();

    /**
     * Whether a stash is selected in the project's view.
     */
    boolean isStashSelected();
}
