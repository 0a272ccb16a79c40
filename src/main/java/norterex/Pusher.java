package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class Pusher {
	private final GitSvnRepository repository;
	private final Collection refs;
	private final Map refOptions;
	private boolean optimizeGraph;

	public Pusher(GitSvnRepository repository, Collection refs) {
		this(repository, refs, Collections.emptyMap());
	}

	public Pusher(GitSvnRepository repository, Collection refs, Map refOptions) {
		this.repository = repository;
		this.refs = refs;
		this.refOptions = refOptions;
		this.optimizeGraph = false;
	}

	public void setOptimizeGraph(boolean optimizeGraph) {
		this.optimizeGraph = optimizeGraph;
	}

	@SneakyThrows
	public void pushAll(PushSchedule schedule, Transport transport, boolean stopOnError, OperationProgressListener listener, Map erroredPushes) {
		List order = schedule.getOrder();
		Set failed = new HashSet();
		Iterator orderIterator = order.iterator();

		while (orderIterator.hasNext()) {
			SkippedRef ref = (SkippedRef) orderIterator.next();
			// With stopOnError the first failure is rethrown below, so dependency checks are only
			// needed when continuing past errors.
			if (!stopOnError) {
				SkippedRef dependency = null;
				Iterator dependencyIterator = schedule.dependenciesOf(ref).iterator();

				while (dependencyIterator.hasNext()) {
					SkippedRef dep = (SkippedRef) dependencyIterator.next();
					if (failed.contains(dep)) {
						dependency = dep;
						break;
					}
				}

				if (dependency == null) {
					// a failed slice of the same ref with a skip not below this one also blocks it
					Iterator failedIterator = failed.iterator();

					while (failedIterator.hasNext()) {
						SkippedRef failedSlice = (SkippedRef) failedIterator.next();
						// A failed slice of the same ref whose skip is not below this one also
						// blocks it.
						if (failedSlice.getRef().equals(ref.getRef()) && failedSlice.getSkip() >= ref.getSkip()) {
							dependency = failedSlice;
							break;
						}
					}
				}

				if (dependency != null) {
					// A skipped slice counts as failed, so slices depending on it are skipped as
					// well.
					failed.add(ref);
					if (erroredPushes != null) {
						erroredPushes.put(ref.getRef(), new VcsException("Pushing " + ref.getRef() + " depends on pushing " + dependency.getRef()));
					}
					continue;
				}
			}

			try {
				this.pushSlice(ref, transport, listener);
			} catch (WrappedCodedException e) {
				if (stopOnError) {
					throw e;
				}

				failed.add(ref);
				if (erroredPushes != null) {
					erroredPushes.put(ref.getRef(), e);
				}

				LogHolder.getLogger().warn("Failed to push " + ref.getRef() + " wiith skip=" + ref.getSkip() + "; continuing with other refs (if any)", e);
			}
		}
	}

	public void push(Transport transport, boolean stopOnFailedPush, boolean optimizeSchedule, OperationProgressListener listener, Map erroredPushes) {
		PushSchedule schedule = this.computeSchedule(optimizeSchedule);
		this.pushAll(schedule, transport, stopOnFailedPush, listener, erroredPushes);
	}

	public Collection getPushableRefs(Map refOptions, boolean groupByMerges) {
		CommitGraph commits = this.buildGraph(this.refs, refOptions);
		PushSlices slices = this.buildSlices(commits, groupByMerges);
		PushDependencies depends = this.calculateDependencies(slices, commits, groupByMerges);
		Collection depCommits = depends.getRoots();
		if (depCommits.size() > 0) {
			Collection allRefs = this.subtract(this.repository.getAllRefs(), this.refs);
			CommitGraph allRefsGraph = this.buildGraph(allRefs, Collections.emptyMap());
			return this.findSlicesOf(allRefsGraph, depCommits);
		} else {
			return Collections.emptySet();
		}
	}

	@SneakyThrows
	public PushSchedule computeSchedule(boolean groupByMerges) {
		CommitGraph commits = this.buildGraph(this.refs, this.refOptions);
		this.checkNoOverlap(commits);
		LogHolder.getLogger().debug("Pushable commits loaded");
		PushSlices slices = this.buildSlices(commits, groupByMerges);
		LogHolder.getLogger().debug("Push slices detected");
		PushDependencies depends = this.calculateDependencies(slices, commits, groupByMerges);
		LogHolder.getLogger().debug("Push dependencies calculated");
		Collection depCommits = depends.getRoots();
		// Roots that lie on refs outside this push must be pushed first; any such ref aborts the
		// schedule.
		if (depCommits.size() > 0) {
			Collection allRefs = this.subtract(this.repository.getAllRefs(), this.refs);
			CommitGraph allRefsGraph = this.buildGraph(allRefs, Collections.emptyMap());
			Collection rootSlices = this.findSlicesOf(allRefsGraph, depCommits);
			if (rootSlices.size() > 0) {
				throw new UnmetDependencyException(rootSlices);
			}
		}

		SliceDependencies sliceDependencies = SliceDependencies.build(slices, commits, depends);
		LogHolder.getLogger().debug("Push slices dependencies calculated");
		PushSchedule schedule = PushSchedule.create(slices, sliceDependencies);
		LogHolder.getLogger().debug("Push schedule created");
		// Adjacent slices of the same ref collapse to the last one, which pushes the earlier
		// commits too.
		PushSchedule result = schedule.compact();
		LogHolder.getLogger().debug("Push schedule optimized");
		return result;
	}

	private CommitGraph buildGraph(Collection refs, Map refOptions) {
		return this.createGraphBuilder().load(refs, refOptions);
	}

	private GraphSource createGraphBuilder() {
		if (this.optimizeGraph) {
			return new GraphSorter(this.repository);
		}

		return new DefaultGraphBuilder(this.repository);
	}

	private void configurePush(SvnPushCommand push, SkippedRef slice) {
		push.setRef(slice.getRef());
		push.setSkip(slice.getSkip());
	}

	private SvnPushCommand openPush(SkippedRef slice, Transport transport) {
		SvnPushCommand push = transport.createPushCommand(slice.getRef());
		this.configurePush(push, slice);
		return push;
	}

	private void pushSlice(SkippedRef slice, Transport transport, OperationProgressListener listener) throws VcsException {
		SvnPushCommand push = this.openPush(slice, transport);
		push.run(listener);
	}

	@NotNull
	private PushDependencies calculateDependencies(@NotNull PushSlices slices, @NotNull CommitGraph commits, boolean groupByMerges) {
		// Without merge grouping and without the sorted graph there is one slice per ref and no
		// dependency is tracked.
		if (!groupByMerges && !this.optimizeGraph) {
			return PushDependencies.EMPTY;
		}

		return PushDependencies.calculate(this.repository, slices, commits);
	}

	private void checkNoOverlap(@NotNull CommitGraph commits) {
		Set refs = commits.getRefs();
		Iterator refIterator = refs.iterator();

		while (refIterator.hasNext()) {
			RefName r = (RefName) refIterator.next();
			// Each ref is checked against all others, so every overlapping pair is found twice;
			// the first found throws.
			Collection others = removeRef(refs, r);
			List cs = commits.getCommits(r);
			checkPairConflict(r, cs, others, commits);
		}
	}

	@NotNull
	private Collection findSlicesOf(@NotNull CommitGraph allRefsGraph, @NotNull Collection commits) {
		Set slices = new HashSet();
		Iterator refIterator = allRefsGraph.getRefs().iterator();

		while (refIterator.hasNext()) {
			RefName ref = (RefName) refIterator.next();
			Iterator commitIterator = allRefsGraph.getCommits(ref).iterator();

			while (commitIterator.hasNext()) {
				CachedCommit c = (CachedCommit) commitIterator.next();
				Iterator depIterator = commits.iterator();

				while (depIterator.hasNext()) {
					CachedCommit depCommit = (CachedCommit) depIterator.next();
					if (c.equals(depCommit)) {
						// Whole ref from skip 0, since the dependency may sit anywhere on it.
						slices.add(new SkippedRef(ref, 0));
					}
				}
			}
		}

		return slices;
	}

	@NotNull
	private Collection subtract(@NotNull Collection c1, @NotNull Collection c2) {
		Set result = new HashSet();
		result.addAll(c1);
		result.removeAll(c2);
		return result;
	}

	@NotNull
	private Collection removeRef(@NotNull Collection refs, @NotNull RefName r) {
		Set others = new HashSet();
		others.addAll(refs);
		others.remove(r);
		return others;
	}

	@NotNull
	private PushSlices buildSlices(@NotNull CommitGraph commits, boolean groupByMerges) {
		PushSlices slices = new PushSlices();
		Iterator refIterator = commits.getRefs().iterator();

		while (refIterator.hasNext()) {
			RefName ref = (RefName) refIterator.next();
			if (groupByMerges) {
				int[] boundaries = sliceBoundaries(ref, commits);

				for (int b : boundaries) {
					slices.add(new SkippedRef(ref, b));
				}
				continue;
			}

			int skip = commits.getOffset(ref);
			slices.add(new SkippedRef(ref, skip));
		}

		return slices;
	}

	@NotNull
	private int[] sliceBoundaries(@NotNull RefName ref, @NotNull CommitGraph commits) {
		ArrayList boundaries = new ArrayList();
		List refCommits = commits.getCommits(ref);
		int offset = commits.getOffset(ref);
		int i = 0;
		int lastMergeRev = 0;

		// A slice starts at the first commit and right after every merge commit. Example: offset 3
		// with a merge at index 1 gives boundaries 3 and 5.
		for (Iterator commitIterator = refCommits.iterator(); commitIterator.hasNext(); ++i) {
			CachedCommit commit = (CachedCommit) commitIterator.next();
			if (i == lastMergeRev) {
				boundaries.add(lastMergeRev + offset);
			}

			if (commit.getParentCount() > 1) {
				lastMergeRev = i + 1;
			}
		}

		return this.toIntArray(boundaries);
	}

	@NotNull
	private int[] toIntArray(@NotNull ArrayList list) {
		int[] result = new int[list.size()];

		for (int i = 0; i < list.size(); ++i) {
			result[i] = (Integer) list.get(i);
		}

		return result;
	}

	@SneakyThrows
	private void checkPairConflict(@NotNull RefName ref, @NotNull List commits, @NotNull Collection others, @NotNull CommitGraph commitsInfo) {
		Iterator otherIterator = others.iterator();

		RefName otherRef;
		do {
			if (!otherIterator.hasNext()) {
				return;
			}

			otherRef = (RefName) otherIterator.next();
			List otherCommits = commitsInfo.getCommits(otherRef);
			Iterator commitIterator = commits.iterator();

			while (commitIterator.hasNext()) {
				CachedCommit commit = (CachedCommit) commitIterator.next();
				if (otherCommits.contains(commit)) {
					throw new VcsException("Cannot push a " + ref + " and " + otherRef + " at the same time: their commits intersect (e.g. " + commit.getCommitId() + ")");
				}
			}
		} while (true);
	}
}
