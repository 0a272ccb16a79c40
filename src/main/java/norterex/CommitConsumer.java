package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives each ref that an import or a push has brought up to date, with the commit it points
 * at, the remote type and svn branch it is bound to, and the svn revision it stands for.
 */
public interface CommitConsumer {
    /**
     * Takes every entry and does nothing with it.
     */
    CommitConsumer NONE = new CommitConsumer() {
        public void onEntry(@Nullable RepositoryType type, @NotNull RefName ref, @Nullable ObjectKey commit, long depth,
                            boolean head, @Nullable SvnBranchBinding binding, long revision, boolean tracked, boolean flag) {
        }
    };

    /**
     * Called once for each updated ref. The type, commit and binding may be null, so an
     * implementation must accept an entry without them.
     */
    void onEntry(@Nullable RepositoryType type, @NotNull RefName ref, @Nullable ObjectKey commit, long depth, boolean head,
                 @Nullable SvnBranchBinding binding, long revision, boolean tracked, boolean flag);
}
