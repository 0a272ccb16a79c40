package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps each slice to the slices on other branches that hold commits it depends on. The map is
 * built once in build and only read afterwards.
 */
public class SliceDependencies {
    private final Map reachable;

    @NotNull
    public static SliceDependencies build(@NotNull PushSlices slices, @NotNull CommitGraph graph, @NotNull PushDependencies deps) {
        if (slices == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (graph == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (deps == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            // Every slice from slices.getAll() gets an entry, even when its dependency set is
            // empty.
            Map map = new HashMap();
            Iterator iterator = slices.getAll().iterator();

            while (iterator.hasNext()) {
                SkippedRef slice = (SkippedRef) iterator.next();
                map.put(slice, collectMarks(slice, slices, graph, deps));
            }

            SliceDependencies sliceDeps = new SliceDependencies(map);
            if (sliceDeps == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return sliceDeps;
            }
        }
    }

    /**
     * Only build creates instances. The map is kept as given and is not copied.
     */
    private SliceDependencies(Map<SkippedRef, Set<SkippedRef>> reachable) {
        if (reachable == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.reachable = reachable;
        }
    }

    @NotNull
    private static Set<SkippedRef> collectMarks(@NotNull SkippedRef slice, @NotNull PushSlices slices, @NotNull CommitGraph graph, @NotNull PushDependencies deps) {
        if (slice == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (slices == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (graph == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (deps == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            // A set, so a slice appears once however many of its dependencies fall into it.
            // Dependencies found on no other branch, or before any marker there, add nothing.
            Set set = new HashSet();
            Iterator iterator = deps.getDependencies(slice).iterator();

            while (iterator.hasNext()) {
                CachedCommit commit = (CachedCommit) iterator.next();
                SkippedRef match = findMatch(commit, slice, slices, graph);
                if (match != null) {
                    set.add(match);
                }
            }

            if (set == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return set;
            }
        }
    }

    @Nullable
    private static SkippedRef findMatch(@NotNull CachedCommit commit, @NotNull SkippedRef slice, @NotNull PushSlices slices, @NotNull CommitGraph graph) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (slice == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (slices == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (graph == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            // The slice's own branch is left out, so a dependency is never resolved to a slice of
            // the same branch.
            return findInSet(commit, branchesExcept(slice.getRef(), graph), slices, graph);
        }
    }

    @Nullable
    private static SkippedRef findInSet(@NotNull CachedCommit commit, @NotNull Set<RefName> branches, @NotNull PushSlices slices, @NotNull CommitGraph graph) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (branches == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (slices == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (graph == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            // The branches come from a HashSet, so when a commit lies on several other branches,
            // iteration order decides which match is returned. Only the first match counts.
            Iterator iterator = branches.iterator();

            while (iterator.hasNext()) {
                RefName branch = (RefName) iterator.next();
                SkippedRef slice = findInBranch(commit, branch, slices, graph);
                if (slice != null) {
                    return slice;
                }
            }

            return null;
        }
    }

    @Nullable
    private static SkippedRef findInBranch(@NotNull CachedCommit commit, @NotNull RefName branch, @NotNull PushSlices slices, @NotNull CommitGraph graph) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (branch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (slices == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (graph == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            // An unknown branch yields an empty list, so the scan ends with null.
            List list = graph.getCommits(branch);

            for (int i = 0; i < list.size(); ++i) {
                CachedCommit candidate = (CachedCommit) list.get(i);
                // Example: offset 3 (three head commits skipped) and a match at i = 2 give
                // position 5. That selects the branch's marker with the highest skip at or below
                // 5.
                if (candidate.equals(commit)) {
                    // the commit's position on the branch selects the slice covering it
                    return slices.findAtOrBefore(branch, graph.getOffset(branch) + i);
                }
            }

            return null;
        }
    }

    @NotNull
    private static Set<RefName> branchesExcept(@NotNull RefName branch, @NotNull CommitGraph graph) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (graph == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Copied because getBranches returns the graph's live key set. Removing from that set
            // would drop the branch from the graph itself.
            Set set = new HashSet();
            set.addAll(graph.getBranches());
            set.remove(branch);
            if (set == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return set;
            }
        }
    }

    @NotNull
    public Collection<SkippedRef> lookup(@NotNull SkippedRef slice) {
        if (slice == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // A slice that was not among those passed to build gets an empty collection, not null.
            Set set = (Set) this.reachable.get(slice);
            if (set == null) {
                Set set1 = Collections.emptySet();
                if (set1 != null) {
                    return set1;
                }
            } else {
                // A read-only view, so callers cannot change the stored sets.
                Collection collection = Collections.unmodifiableCollection(set);
                if (collection != null) {
                    return collection;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }
}
