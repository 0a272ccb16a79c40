package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The project that a Mercurial clone goes into: a name and the working trees cloned into it. Its
 * view has no remote or stash that could be selected.
 */
public final class GitCloneHolder implements CloneHolder {

    private String name;
    @NotNull
    private WorkingTreeSet workingTrees = new WorkingTreeSet();
    private FileViewFilter fileFilter;

    /**
     * @return the project's name; if none is set, the name of the first working tree
     */
    public String getName() {
        // The name is taken from the first working tree once and then kept, so later changes to
        // the set do not rename it; a tree at /work/app gives "app".
        if (name == null && workingTrees.getFiles().size() > 0) {
            File firstWorkingTree = workingTrees.iterator().next();
            name = firstWorkingTree.getName();
        }
        // Still null while no name is set and the set is empty.
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WorkingTreeSet getWorkingTreeSet() {
        return workingTrees;
    }

    public void setWorkingTreeSet(@NotNull WorkingTreeSet set) {
        if (set == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Replacing the set leaves an already derived name as it is.
        this.workingTrees = set;
    }

    /**
     * @return the file filter, created if needed
     */
    public FileViewFilter getFileFilter() {
        if (fileFilter == null) {
            // Created on first use and then reused for every later call.
            fileFilter = new FileViewFilter();
        }
        return fileFilter;
    }

    public boolean isRemoteSelected() {
        return false;
    }

    public boolean isStashSelected() {
        return false;
    }
}
