package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One changed path of a repository together with its kind of change, to be scanned.
 */
interface IndexSource {
    /**
     * Neither the path nor the kind is ever null; the kind tells how this path changed.
     */
    @NotNull
    VfsPath getPath();

    @NotNull
    ChangeKind getKind();
}
