package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The default insertion point of a project tree: new projects land here and are kept sorted by
 * label, case-insensitively.
 */
public final class SortedProjectList extends AbstractProjectTreeNode {
    private static final Comparator<Project> BY_LABEL = new Comparator<Project>() {
        public int compare(Project a, Project b) {
            // A null label compares as empty text, so it sorts first.
            return String.CASE_INSENSITIVE_ORDER.compare(labelOf(a), labelOf(b));
        }
    };

    public static SortedProjectList create() {
        return new SortedProjectList();
    }

    private SortedProjectList() {
    }

    public ProjectTreeGroup asGroup() {
        // This node is neither a group nor an entry; only asDefault returns it.
        return null;
    }

    public Project asEntry() {
        return null;
    }

    public SortedProjectList asDefault() {
        return this;
    }

    @Override
    public void applyItem(@NotNull ProjectTreeItem item) {
        // The new entry goes where the label order puts it.
        Project entry = Project.of(item);
        List<Project> children = entries();
        int index = 0;
        // The "<= 0" puts the new entry after all entries with an equal label, so ties keep
        // insertion order; with a, B, b, c, a new "b" goes at index 3.
        while (index < children.size() && BY_LABEL.compare(children.get(index), entry) <= 0) {
            index++;
        }
        addChild(entry, index);
    }

    /**
     * Hands an entry of this list back: it leaves the list.
     */
    public void applyItem(@NotNull Project entry) {
        // This overload takes a Project and removes it, while the other adds a ProjectTreeItem;
        // the static argument type picks which one runs.
        removeChild(entry);
    }

    /**
     * Returns the entries ordered by label.
     */
    @NotNull
    public List<Project> sortedCopy() {
        List<Project> copy = entries();
        // entries returns a fresh list, so sorting it leaves the children untouched.
        Collections.sort(copy, BY_LABEL);
        return copy;
    }

    /**
     * Removes every entry that references the project, compared by identity.
     */
    public boolean removeProject(ProjectTreeItem project) {
        boolean removed = false;
        // The loop runs over a copy, so removing children inside it is allowed.
        for (Project entry : entries()) {
            if (entry.getProject() == project) {
                removeChild(entry);
                removed = true;
            }
        }
        return removed;
    }

    public Project findProject(ProjectTreeItem project) {
        for (Project entry : entries()) {
            if (entry.getProject() == project) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "<sorted group>";
    }

    private List<Project> entries() {
        List<Project> entries = new ArrayList<Project>();
        for (Object child : getChildren()) {
            // Every child must be a Project; any other child throws ClassCastException.
            entries.add((Project) child);
        }
        return entries;
    }

    private static String labelOf(Project entry) {
        String label = entry.getProject().getLabel();
        return label != null ? label : "";
    }
}
