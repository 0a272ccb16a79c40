package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A helper class for {@link ProjectTreeChild} implementations.
 */
public abstract class AbstractProjectTreeNode implements ProjectTreeChild {
    /**
     * Ordered list with no duplicates, enforced by addChild and removeChild.
     */
    private final List children = new ArrayList();

    protected AbstractProjectTreeNode() {
    }

    @NotNull
    public final List<ProjectTreeChild> getChildren() {
        // Callers get a read-only view that still reflects later changes.
        final List<ProjectTreeChild> children = Collections.unmodifiableList(this.children);
        if (children == null) {
            throw new IllegalStateException();
        } else {
            return children;
        }
    }

    /**
     * Fails if the child is already present. The index follows List.add, so it must be between 0
     * and size.
     */
    public final void addChild(@NotNull ProjectTreeChild child, int index) {
        Guard.require(!children.contains(child));
        children.add(index, child);
    }

    public final void removeChild(@NotNull ProjectTreeChild child) {
        // Fails if the child is not present.
        Guard.require(children.contains(child));
        children.remove(child);
    }

    public abstract void applyItem(ProjectTreeItem item);

    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writeCollectionNew("nodes", children);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        reader.readCollectionNew("nodes", children);
    }
}
