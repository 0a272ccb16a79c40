package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * What a Subversion commit does on the repository once its edits have been sent, before the
 * commit is closed.
 */
public enum ConflictPolicy {
    /**
     * Leaves the repository as the edits left it.
     */
    NONE {
        @Override
        public void apply(@NotNull SVNRepository repository) {
        }
    };

    /**
     * Every constant supplies its own body, so a new policy needs no switch elsewhere.
     */
    public abstract void apply(@NotNull SVNRepository repository);
}
