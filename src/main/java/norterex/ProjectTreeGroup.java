package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A group in a project tree. Keeps an ordered list of {@link ProjectTreeChild children}.
 */
public final class ProjectTreeGroup extends AbstractProjectTreeNode {
    private String name;

    /**
     * createEmpty and createBlank both give an unnamed group. A group with a null name prints as
     * the root.
     */
    public static ProjectTreeGroup createEmpty() {
        return new ProjectTreeGroup(null);
    }

    public static ProjectTreeGroup createBlank() {
        return new ProjectTreeGroup(null);
    }

    public static ProjectTreeGroup createNamed(@NotNull String name) {
        return new ProjectTreeGroup(name);
    }

    private ProjectTreeGroup(String name) {
        this.name = name;
    }

    public ProjectTreeGroup asGroup() {
        return this;
    }

    public Project asEntry() {
        return null;
    }

    public SortedProjectList asDefault() {
        return null;
    }

    @Override
    public void applyItem(@NotNull ProjectTreeItem item) {
        // New items go first in the list, at index 0.
        addChild(Project.of(item), 0);
    }

    @Override
    public String toString() {
        // For example, a group named "Work" prints as "Work/".
        return name != null ? name + '/' : "<root>/";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns an iterable over all {@link Project}s contained in this group.
     *
     * @return an iterable over all projects in the subtree rooted at this group
     */
    public Iterable getEntries() {
        return new ProjectTreeEntryIterable(this);
    }

    /**
     * Returns the {@link SortedProjectList} in which to insert new projects.
     *
     * @return the default insertion point
     */
    public SortedProjectList findDefault() {
        // Returns the first default insertion in depth-first order, or null if there is none.
        final Iterator iterator = new ProjectTreeDefaultIterator(this, this);
        return iterator.hasNext() ? (SortedProjectList) iterator.next() : null;
    }

    /**
     * Removes all references to the given project from the project tree.
     *
     * @param project the {@link Project} to remove
     * @return whether the project was actually removed
     */
    public boolean removeEntry(ProjectTreeItem project) {
        // Searches the whole subtree and does not stop at the first match, so every reference is
        // removed.
        boolean removed = false;

        // Loops over a copy because removeChild changes the list during the walk.
        for (ProjectTreeChild child : new ArrayList<ProjectTreeChild>(getChildren())) {
            Project entry = child.asEntry();
            ProjectTreeGroup group;
            SortedProjectList sortedList;

            if (entry != null) {
                // Matches by reference identity, not by equals.
                if (entry.getProject() == project) {
                    removeChild(entry);
                    removed = true;
                }
            } else if ((group = child.asGroup()) != null) {
                removed |= group.removeEntry(project);
            } else if ((sortedList = child.asDefault()) != null) {
                removed |= sortedList.removeProject(project);
            }
        }

        return removed;
    }

    /**
     * Returns the {@link Project} entry that references the given {@link ProjectTreeItem}.
     *
     * @param project the project to be referenced by a {@link Project} entry
     * @return the entry that references the given project
     */
    public Project findEntry(ProjectTreeItem project) {
        // Stops at the first match in depth-first order; entries are compared by identity.
        for (ProjectTreeChild child : getChildren()) {
            final Project entry;
            final ProjectTreeGroup group;
            final SortedProjectList sortedList;

            if ((entry = child.asEntry()) != null) {
                if (entry.getProject() == project) {
                    return entry;
                }
            } else if ((group = child.asGroup()) != null) {
                final Project found = group.findEntry(project);
                if (found != null) {
                    return found;
                }
            } else if ((sortedList = child.asDefault()) != null) {
                final Project found = sortedList.findProject(project);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Returns the parent of the given {@link ProjectTreeChild child}.
     *
     * @param child any child node in the subtree rooted at this group
     * @return the group that includes the child
     */
    public AbstractProjectTreeNode findParent(ProjectTreeChild child) {
        // Returns null when the child is not under this group. Default insertions are searched
        // only one level deep.
        List children = getChildren();

        if (children.contains(child)) {
            return this;
        }

        for (ProjectTreeChild candidate : (List<ProjectTreeChild>) children) {
            final ProjectTreeGroup g;
            final SortedProjectList sortedProjectList;

            if ((g = candidate.asGroup()) != null) {
                final AbstractProjectTreeNode parent = g.findParent(child);
                if (parent != null) {
                    return parent;
                }
            } else if ((sortedProjectList = candidate.asDefault()) != null) {
                if (sortedProjectList.getChildren().contains(child)) {
                    return sortedProjectList;
                }
            }
        }

        return null;
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        // The children are written before the name; readFrom reads them in the same order.
        super.writeTo(writer);
        writer.writeString("name", name);
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        super.readFrom(reader);
        // The current name is the fallback when the key is missing.
        name = reader.readString("name", name);
    }
}
