package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Five fixed instances with a private constructor, so the predicates can compare by identity.
 */
public final class DiffStatus implements Navigable {

    @NotNull
    public static final DiffStatus EQUAL;

    @NotNull
    public static final DiffStatus CHANGED;

    @NotNull
    public static final DiffStatus ADDED;

    @NotNull
    public static final DiffStatus REMOVED;

    @NotNull
    public static final DiffStatus CONFLICTED;

    private final String label;

    private DiffStatus(final String label) {

        this.label = label;

    }

    @NotNull
    @Override
    public String toString() {

        return label;

    }

    public boolean isAdded() {

        return this == ADDED;

    }

    /**
     * True only for REMOVED.
     */
    public boolean canMoveBack() {

        return this == REMOVED;

    }

    public boolean isChanged() {

        return this == CHANGED;

    }

    /**
     * True only for EQUAL.
     */
    public boolean canMoveForward() {

        return this == EQUAL;

    }

    public boolean isConflicted() {

        return this == CONFLICTED;

    }

    static {
        // toString returns these labels.
        EQUAL = new DiffStatus("equal");
        CHANGED = new DiffStatus("changed");
        ADDED = new DiffStatus("added");
        REMOVED = new DiffStatus("removed");
        CONFLICTED = new DiffStatus("conflicted");
    }

}
