package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides which entries a list shows, by the kind of what the repository records of an entry and
 * the kind of its state; ignored entries are shown only when asked for.
 */
final class StateMatcher {
    @NotNull
    private final Set refKinds;
    @NotNull
    private final Set tagKinds;
    private final boolean includeIgnored;

    StateMatcher(@NotNull Set refKinds, @NotNull Set tagKinds, boolean includeIgnored) {
        if (refKinds == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (tagKinds == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.refKinds = refKinds;
        this.tagKinds = tagKinds;
        this.includeIgnored = includeIgnored;
    }

    public boolean matches(@Nullable TreeValue info, @Nullable StatusFlags status) {
        // Ignored entries are rejected before the kinds are checked, so no kind set lets them
        // through unless includeIgnored is set.
        if (status != null && status.isIgnored() && !includeIgnored) {
            return false;
        }
        // Both kinds must be in their sets, so an empty set matches nothing.
        return refKinds.contains(kindOf(info)) && tagKinds.contains(kindOf(status));
    }

    /**
     * What the repository records: nothing for an entry known only in the working tree (as a
     * remote one is only known elsewhere), a commit for a submodule's HEAD, a tree, or a file.
     */
    @NotNull
    private static RefKind kindOf(@Nullable TreeValue info) {
        // A null info still gets a kind, so entries without repository data can match.
        if (info == null) {
            return RefKind.REMOTE;
        }
        switch (info.getType()) {
            case COMMIT:
                return RefKind.HEAD;
            case TREE:
                return RefKind.TAG;
            default:
                return RefKind.BRANCH;
        }
    }

    /**
     * The state: none known, content changed, only the mode changed, or else unchanged content.
     */
    @NotNull
    private static TagKind kindOf(@Nullable StatusFlags status) {
        if (status == null) {
            return TagKind.REMOTE;
        }
        // A content change takes precedence over a mode change when both are set.
        if (status.isContentChanged()) {
            return TagKind.SIGNED;
        }
        if (status.isModeChanged()) {
            return TagKind.ANNOTATED;
        }
        return TagKind.LIGHTWEIGHT;
    }
}
