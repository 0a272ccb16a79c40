package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the refs of a Git repository as resolved entries: each ref with the ref it leads to and the
 * commit it points at; an annotated tag also gives the commit it peels to.
 */
public final class RefSource {
    @NotNull
    private final Repository repository;

    public RefSource(@NotNull Repository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * The entries of the refs below "refs/" + prefix, such as "svn-attic", in name order.
     */
    @NotNull
    public List getRefsByPrefix(@NotNull String prefix) {
        // The trailing slash limits the read to refs inside that directory: "svn-attic" reads
        // refs/svn-attic/ but not refs/svn-attic-old.
        return readRefs(repository, "refs/" + prefix + "/");
    }

    /**
     * Sorts the refs of the repository into local branches, tags and remote-tracking branches, each
     * in name order. Other refs are left out.
     */
    public static void collect(@NotNull List localBranches, @NotNull List tags, @NotNull List remoteBranches, @NotNull Repository repository) {
        localBranches.addAll(readRefs(repository, NodeCacheView.HEADS));
        tags.addAll(readRefs(repository, NodeCacheView.TAGS));
        remoteBranches.addAll(readRefs(repository, NodeCacheView.REMOTES));
    }

    @SneakyThrows
    @NotNull
    private static List readRefs(@NotNull Repository repository, @NotNull String prefix) {
        Map<String, Ref> refs;
        try {
            // The IOException is rethrown as VcsException; SneakyThrows lets it leave even if it
            // is a checked exception.
            refs = repository.getRefDatabase().getRefs(prefix);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        List entries = new ArrayList();
        for (Iterator<Ref> it = refs.values().iterator(); it.hasNext(); ) {
            GitRef entry = toEntry(repository, it.next());
            // Refs without an object are dropped; the rest keep the order the ref map gives.
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The entry of a ref, or null for a ref that points at no object.
     */
    @Nullable
    private static GitRef toEntry(@NotNull Repository repository, @NotNull Ref ref) {
        ObjectId objectId = ref.getObjectId();
        // A symbolic ref whose target does not exist yet has no object id.
        if (objectId == null) {
            return null;
        }
        NodeCacheView name = NodeCacheView.of(ref.getName());
        // For a symbolic ref the leaf is the ref at the end of the chain; for any other ref it is
        // the ref itself.
        NodeCacheView leaf = NodeCacheView.of(ref.getLeaf().getName());
        if (ref.getName().startsWith(NodeCacheView.TAGS)) {
            // An already peeled ref carries its result; otherwise the repository reads the tag to
            // peel it.
            Ref peeled = ref.isPeeled() ? ref : repository.peel(ref);
            ObjectId peeledId = peeled.getPeeledObjectId();
            // A lightweight tag has no peeled id and becomes a DirectRef, like a branch.
            if (peeledId != null) {
                return new PeeledRef(CommitIds.of(objectId), CommitIds.of(peeledId), name, leaf);
            }
        }
        return new DirectRef(CommitIds.of(objectId), name, leaf);
    }
}
