package norterex;

import org.eclipse.jgit.revwalk.RevTree;
import org.jetbrains.annotations.NotNull;

/**
 * The tree that a TreeSpec named, as read from the repository.
 */
public final class TreeSnapshot {
    @NotNull
    private final RevTree tree;
    @NotNull
    private final TreeSpec spec;

    public TreeSnapshot(@NotNull RevTree tree, @NotNull TreeSpec spec) {
        // Keeps the spec beside the tree read for it, so a caller can tell which spec this
        // snapshot answers.
        this.tree = tree;
        this.spec = spec;
    }

    @NotNull
    public RevTree getTree() {
        return tree;
    }

    @NotNull
    public TreeSpec getSpec() {
        return spec;
    }
}
