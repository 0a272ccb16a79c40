package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of a list filled from commits: the factory wraps each commit into its row and orders
 * the refs shown at a row.
 */
public final class SortedList {
    @NotNull
    private final RowFactory factory;
    private final List rows = new ArrayList();

    public SortedList(@NotNull RowFactory factory) {
        this.factory = factory;
    }

    /**
     * Wraps the commit into a row and appends it.
     */
    public RowContext add(@NotNull Commit commit) {
        RowContext row = factory.wrap(commit);
        // Rows keep the order in which commits are added; nothing here reorders them.
        rows.add(row);
        return row;
    }

    public void clear() {
        rows.clear();
    }

    @NotNull
    public List getRows() {
        // Callers get a read-only view that follows later adds and clears.
        return Collections.unmodifiableList(rows);
    }

    /**
     * The refs linked to the row's node, in the order the factory gives them.
     */
    public List sortRefs(GraphItem node, @NotNull NodeLinks links) {
        return factory.sortRefs(node, links);
    }
}
