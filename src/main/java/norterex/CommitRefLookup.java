package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefDatabase;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a repository as a push asks about them: which ref, if any, points at a commit.
 */
public final class CommitRefLookup {
    @NotNull
    private final Repository repository;

    public CommitRefLookup(@NotNull Repository repository) {
        this.repository = repository;
    }

    /**
     * The first ref whose target, or whose peeled tag target, is the commit; null when no ref
     * points at it.
     */
    @Nullable
    @SneakyThrows
    public Ref findRef(@NotNull ObjectKey commitId) {
        ObjectId id = ObjectKey.toObjectId(commitId);
        try {
            // Every ref is walked in the database's order, and the first match is returned; when
            // several refs point at the commit, whichever comes first wins.
            for (Ref ref : repository.getRefDatabase().getRefs(RefDatabase.ALL).values()) {
                // peel gives an annotated tag its target; for other refs getPeeledObjectId is
                // null, so only the direct id can match.
                Ref peeled = repository.peel(ref);
                if (id.equals(ref.getObjectId()) || id.equals(peeled.getPeeledObjectId())) {
                    return ref;
                }
            }
        } catch (IOException e) {
            // @SneakyThrows lets a checked exception from here leave the method without a throws
            // clause.
            throw VcsException.wrap(e);
        }
        return null;
    }
}
