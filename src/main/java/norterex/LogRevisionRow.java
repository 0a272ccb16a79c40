package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision row of a log model: its commit (null for the pseudo row of a merge or rebase in
 * progress), its label, the changeset it was read from, its refs as children, and the rows linked
 * under it.
 */
public class LogRevisionRow implements GraphItem {
    @Nullable
    private final CommitId commitId;
    @Nullable
    private final String label;
    @Nullable
    private final Object repository;
    @Nullable
    private Object revisionData;
    /**
     * Never null; setChildren swaps in an empty list or an unmodifiable copy.
     */
    @NotNull
    private List children = Collections.emptyList();
    /**
     * In the order rows were added, with no duplicates, as addLinked keeps it.
     */
    private final List linked = new ArrayList();

    /**
     * repository names the repository the row belongs to; isSameRepository compares it.
     */
    public LogRevisionRow(@Nullable CommitId commitId, @Nullable String label, @Nullable Object repository) {
        this.commitId = commitId;
        this.label = label;
        this.repository = repository;
    }

    @Nullable
    public CommitId getCommitId() {
        return commitId;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * The changeset the row was read from, or null for a row that has none.
     */
    @Nullable
    public Object getRevisionData() {
        return revisionData;
    }

    public void setRevisionData(@Nullable Object revisionData) {
        this.revisionData = revisionData;
    }

    /**
     * The refs of the row's commit, as a read-only list.
     */
    @NotNull
    public List getChildren() {
        return children;
    }

    /**
     * Replaces the refs; null clears them.
     */
    public void setChildren(@Nullable Collection children) {
        // The copy keeps later changes to the caller's collection out of the row's refs.
        this.children = children == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(children));
    }

    /**
     * Hangs item under this row, after the rows linked so far.
     */
    public void addLinked(@NotNull LogRevisionRow item) {
        // An item already hung under this row keeps its place.
        if (linked.contains(item)) {
            return;
        }
        linked.add(item);
    }

    @NotNull
    public List getLinked() {
        // A read-only view, so rows linked later still show through it.
        return Collections.unmodifiableList(linked);
    }

    public boolean isSameRepository(@NotNull LogRevisionRow other) {
        // Two rows whose repository is null count as the same repository.
        return Objects.equals(repository, other.repository);
    }

    @Override
    public String toString() {
        // A row with neither label nor commit prints as "null".
        return label != null ? label : String.valueOf(commitId);
    }
}
