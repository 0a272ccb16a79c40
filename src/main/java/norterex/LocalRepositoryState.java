package norterex;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot of a local repository's state: the checked-out branch and the commit of every ref,
 * HEAD included. Two snapshots are equal when nothing of that changed in between.
 */
final class LocalRepositoryState {
    @Nullable
    private final String fullBranch;

    @NotNull
    private final Map<String, ObjectId> refs;

    private LocalRepositoryState(@Nullable String fullBranch, @NotNull Map<String, ObjectId> refs) {
        this.fullBranch = fullBranch;
        this.refs = refs;
    }

    @NotNull
    static LocalRepositoryState of(@NotNull LocalGitRepository repository) throws OperationException {
        Repository repo = repository.getRepository();
        Map<String, ObjectId> refs = new TreeMap<String, ObjectId>();
        for (Map.Entry<String, Ref> entry : repo.getAllRefs().entrySet()) {
            // The id is null for a ref that points nowhere yet, such as HEAD of an empty
            // repository; the map accepts null values.
            refs.put(entry.getKey(), entry.getValue().getObjectId());
        }

        String fullBranch;
        try {
            // The name of the ref HEAD points to, or its commit id when HEAD is detached.
            fullBranch = repo.getFullBranch();
        } catch (IOException e) {
            throw new OperationException(e);
        }
        return new LocalRepositoryState(fullBranch, refs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalRepositoryState)) {
            return false;
        }
        LocalRepositoryState other = (LocalRepositoryState) obj;
        return ObjectUtils.equal(this.fullBranch, other.fullBranch) && this.refs.equals(other.refs);
    }

    @Override
    public int hashCode() {
        // A null branch hashes as 0, in line with equals treating two null branches as equal.
        return 31 * (this.fullBranch != null ? this.fullBranch.hashCode() : 0) + this.refs.hashCode();
    }

    @Override
    public String toString() {
        return "LocalRepositoryState[" + this.fullBranch + ", " + this.refs.size() + " refs]";
    }
}
