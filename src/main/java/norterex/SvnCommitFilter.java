package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a walk emit only the commits that stand for a Subversion revision, that is the commits that
 * the repository's revision map knows.
 */
public class SvnCommitFilter extends RevFilter {
    @NotNull
    private final GitSvnRepository repository;

    public SvnCommitFilter(@NotNull GitSvnRepository repository) {
        // Enforces the @NotNull contract at run time.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @Override
    public boolean include(RevWalk walker, RevCommit commit) {
        // A commit the revision map does not know has no Subversion revision and is skipped.
        return repository.getSvnRevisionMap().lookup(ObjectKey.of(commit)) != null;
    }

    @Override
    public boolean requiresCommitBody() {
        // Only the commit id is looked up, so the walk need not parse commit bodies.
        return false;
    }

    @Override
    public RevFilter clone() {
        // The filter holds no per-walk state, so a copy may share the repository.
        return new SvnCommitFilter(repository);
    }

    @Override
    public String toString() {
        return "SVN_REVISIONS";
    }
}
