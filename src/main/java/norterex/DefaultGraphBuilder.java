package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a CommitGraph by walking the first-parent history of each branch.
 */
public class DefaultGraphBuilder implements GraphSource {
    private final GitSvnRepository repository;
    private final CommitCache commitWalker;

    public DefaultGraphBuilder(GitSvnRepository repository) {
        this.repository = repository;
        this.commitWalker = new CommitCache(repository);
    }

    @NotNull
    public CommitGraph load(@NotNull Collection branches, @NotNull Map pushedCommits) {
        if (branches == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (pushedCommits == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            CommitGraph graph = new CommitGraph();
            Iterator iterator = branches.iterator();

            while (iterator.hasNext()) {
                RefName branch = (RefName) iterator.next();
                Integer integer = (Integer) pushedCommits.get(branch);
                // A branch missing from pushedCommits skips nothing. The same count is stored as
                // the offset, so list index i is position skip + i from the head.
                int skip = integer == null ? 0 : integer;
                graph.putCommits(branch, this.walkHistory(branch, skip), skip);
            }

            if (graph == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return graph;
            }
        }
    }

    /**
     * Lets the checked VcsException below escape without a throws clause.
     */
    @SneakyThrows
    @NotNull
    private List walkHistory(@NotNull RefName branch, int skipCommits) {

        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            List list = new ArrayList();
            CachedCommit head = this.commitWalker.resolve(branch);
            // An unresolved head gives an empty list without checking the skip count.
            if (head == null) {
                List list1 = Collections.emptyList();
                if (list1 != null) {
                    return list1;
                }
            } else {
                int remaining = skipCommits;
                // Follows only the first parent. The walk stops at a null parent or at the first
                // commit known to the status cache, and that commit is not included.
                for (CachedCommit current = head; current != null && !this.isStopCommit(current); current = current.getParent(0)) {
                    // Example: skip 2 over head A, B, C, D before the stop commit gives [C, D].
                    if (remaining != 0) {
                        --remaining;
                    } else {
                        list.add(current);
                    }
                }

                // Throws only when the walk ends before all skips are used. A skip equal to the
                // walk length gives an empty list without error.
                if (remaining > 0) {
                    throw new VcsException("Can't skip " + skipCommits + " commits for branch " + branch);
                }
                if (list != null) {
                    return list;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    // a commit already known to the status cache ends the walk
    private boolean isStopCommit(CachedCommit commit) {
        return this.repository.getStatusCache().find(commit.getCommitId()) != null;
    }


}
