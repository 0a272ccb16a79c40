package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The view of a Mercurial repository: it shows the repository's model tree.
 */
public interface HgRepositoryView {
    /**
     * The tree this view shows; HgViewContext casts the held view to this type to reach it.
     */
    @NotNull
    HgRepositoryTree getTree();
}
