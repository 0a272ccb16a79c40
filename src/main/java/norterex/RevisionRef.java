package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A tag, branch or bookmark shown at a changeset of a Mercurial log: its name and kind, whether it
 * counts as head and whether it is the current one.
 */
public final class RevisionRef {
    @NotNull
    private final String name;
    @NotNull
    private final RefKind kind;
    private final boolean head;
    private final boolean current;

    public RevisionRef(@NotNull String name, @NotNull RefKind kind, boolean head, boolean current) {
        // These checks run even where the annotations are not enforced, so a null name or kind
        // fails here rather than later in equals or hashCode.
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (kind == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.name = name;
        this.kind = kind;
        this.head = head;
        this.current = current;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public RefKind getKind() {
        return kind;
    }

    public boolean isHead() {
        return head;
    }

    public boolean isCurrent() {
        return current;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RevisionRef)) {
            return false;
        }
        RevisionRef other = (RevisionRef) o;
        return name.equals(other.name) && kind == other.kind && head == other.head && current == other.current;
    }

    @Override
    public int hashCode() {
        // head adds 2 and current adds 1, so the four flag combinations hash apart for the same
        // name and kind.
        return (name.hashCode() * 31 + kind.hashCode()) * 31 + (head ? 2 : 0) + (current ? 1 : 0);
    }

    @Override
    public String toString() {
        // Only the name is shown; refs that differ in kind or flags print alike.
        return name;
    }
}
