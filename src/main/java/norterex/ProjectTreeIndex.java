package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An index for a {@link ProjectTree}.
 */
public final class ProjectTreeIndex {
    private final List nodes = new ArrayList();
    private final Map paths = new HashMap();
    private SortedProjectList defaultInsertion;

    @SuppressWarnings("WeakerAccess")
    public ProjectTreeIndex(@NotNull ProjectTree tree) {
        // Starts the index at the root group with depth 0.
        index(tree.getTree(), "<root>", 0);
        // A tree without exactly one default insertion fails here or in index.
        Guard.requireNonNull(defaultInsertion);
    }

    public boolean contains(@NotNull AbstractProjectTreeNode object) {
        return paths.containsKey(object);
    }

    /**
     * Recurses depth-first. Entries are not indexed, only groups and the default insertion.
     */
    private void index(@NotNull ProjectTreeGroup group, String groupName, int depth) {
        register(group, groupName, depth);
        for (Object o : group.getChildren()) {
            ProjectTreeChild child = (ProjectTreeChild) o;
            final SortedProjectList sortedList;
            final ProjectTreeGroup nestedGroup;

            if ((sortedList = child.asDefault()) != null) {
                // Fails when a second default insertion turns up anywhere in the tree.
                Guard.require(defaultInsertion == null);
                defaultInsertion = sortedList;
                register(sortedList, "<sorted group>", depth+1);
            } else if ((nestedGroup = child.asGroup()) != null) {
                index(nestedGroup, nestedGroup.getName(), depth+1);
            }
        }
    }

    /**
     * The path is four spaces per depth level, then the label. For example, depth 2 with label "A"
     * gives "        A".
     */
    private void register(@NotNull AbstractProjectTreeNode node, String label, int depth) {
        nodes.add(node);

        StringBuilder path = new StringBuilder();
        for (int i = 0; i < depth; ++i) {
            path.append("    ");
        }
        path.append(label);

        paths.put(node, path.toString());
    }
}
