package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgChangeset;

/**
 * A Mercurial changeset as a row of the log holds it.
 */
public class Changeset extends ChangesetInfo {
    protected Changeset(@NotNull VfsPath path, @NotNull HgChangeset changeset, boolean checkPath, boolean inPath) {
        super(path, changeset, checkPath, inPath);
    }

    /**
     * Takes the same arguments as ChangesetInfo.create. When checkPath is true, inPath is ignored
     * and computed from the changed files.
     */
    @NotNull
    public static Changeset create(@NotNull VfsPath path, @NotNull HgChangeset changeset, boolean checkPath, boolean inPath) {
        return new Changeset(path, changeset, checkPath, inPath);
    }
}
