package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells when the slow evaluation of branch states (tracking counts, tag messages) should pause
 * because a Git command is working on the repository, shown by its lock files.
 */
final class EvaluationPause {
    /**
     * Lock files that Git creates while it writes the index, HEAD, packed refs or config.
     */
    private static final String[] LOCK_FILES = {"index.lock", "HEAD.lock", "packed-refs.lock", "config.lock"};

    private EvaluationPause() {
    }

    /**
     * The lock file that a running Git command holds, or null when the evaluation may go on.
     */
    @Nullable
    static String reasonFor(@NotNull LocalGitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        File gitDir = repository.getGitDir();
        for (String name : LOCK_FILES) {
            // The first lock found is reported, so the order of LOCK_FILES decides which name is
            // returned.
            if (new File(gitDir, name).exists()) {
                return name;
            }
        }
        return null;
    }
}
