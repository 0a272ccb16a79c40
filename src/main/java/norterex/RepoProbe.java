package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks into the admin directory of a work tree for an operation that Git left in progress and
 * that the repository state does not tell by itself: a cherry-pick.
 */
public final class RepoProbe {
    private static final String CHERRY_PICK_HEAD = "CHERRY_PICK_HEAD";

    @Nullable
    private final GitOperationState kind;

    private RepoProbe(@Nullable GitOperationState kind) {
        this.kind = kind;
    }

    @NotNull
    public static RepoProbe probe(@NotNull CacheDir workTree) {
        if (workTree == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A work tree without an admin directory reports no operation.
        File adminDir = LocalGitRepository.findAdminDir(workTree.getDirectory());
        // Only the marker file's presence is tested, not its content; a directory of that name
        // does not count.
        if (adminDir != null && new File(adminDir, CHERRY_PICK_HEAD).isFile()) {
            return new RepoProbe(GitOperationState.CHERRY_PICKING);
        }
        return new RepoProbe(null);
    }

    /**
     * The operation in progress, or null when there is none.
     */
    @Nullable
    public GitOperationState getKind() {
        return kind;
    }
}
