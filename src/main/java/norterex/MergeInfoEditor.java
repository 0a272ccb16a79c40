package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNMergeRange;
import org.tmatesoft.svn.core.SVNMergeRangeList;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.util.SVNMergeInfoUtil;

/**
 * Builds the merge parents of a revision from svn:mergeinfo. Each merged branch range maps to Git
 * commits, and only the heads not already reachable from the branch head are kept.
 */
public class MergeInfoEditor extends AbstractTreeEditor {

	private ObjectKey targetCommit;
	private final String pathPrefix;

	public MergeInfoEditor(norterex.SvnEditor svnEditor, norterex.GitSvnRepository repository,
						   norterex.SvnRemote context, String pathPrefix) {
		super(svnEditor, repository, context);
		this.pathPrefix = pathPrefix;
	}

	@Override
	public void addCopy(norterex.SvnBranchBinding entry, String source, long revision) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		reset();
		current = null;
		// A copy has no current head of its own. Only the copy base is used.
		baseId = resolveBase(index, entry);
	}

	@Override
	public void openBranch(norterex.SvnBranchBinding entry, long revision) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		reset();
		ObjectKey branchHead;
		// When the path was added or replaced in this revision, its earlier head is ignored.
		if (shouldParseMergeInfo(index, entry)) {
			branchHead = resolveCurrent(entry);
		} else {
			branchHead = null;
		}
		current = branchHead;
		baseId = resolveBase(index, entry);
	}

	@Override
	public void changeDirProperty(String path, SVNPropertyValue svnPropertyValue) {
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (!context.isMergeTracking()) {
			return;
		}
		// Only string values of svn:mergeinfo count, and only when the remote tracks merges.
		if (svnPropertyValue == null || !svnPropertyValue.isString() || !"svn:mergeinfo".equals(path)) {
			return;
		}
		targetCommit = currentOrBase();
		if (targetCommit == null) {
			return;
		}
		applyMergeInfo(svnPropertyValue.getString(), workTree, resolver);
	}

	@SneakyThrows
	protected void applyMergeInfo(String str, norterex.GitSvnRepository repository, norterex.SvnRemote context) {
		final Map map;
		try {
			// Unparsable mergeinfo is ignored, and no merge parents are added.
			map = SVNMergeInfoUtil.parseMergeInfo(new StringBuffer(str), null);
		} catch (SVNException e) {
			return;
		}

		final ObjectKey headObject = currentOrBase();
		if (headObject == null) {
			return;
		}

		RevWalk walk = new RevWalk(repository.getJGitRepository());
		try {
			final RevCommit headCommit = GitUtils.parseCommit(walk, headObject.getId());
			Map<ObjectKey, List<ObjectKey>> ranges = new HashMap<ObjectKey, List<ObjectKey>>();
			Map<ObjectKey, List<ObjectKey>> revisions = new HashMap<ObjectKey, List<ObjectKey>>();
			Set<ObjectKey> merged = new HashSet<ObjectKey>();
			List<RevCommit> starts = collectRanges(repository, context, map, walk, ranges, revisions, merged);
			List<RevCommit> candidates = new ArrayList<RevCommit>();
			collectMergedHistory(walk, starts, candidates);
			List<RevCommit> selectedCandidates = new ArrayList<RevCommit>();
			List<RevCommit> headHistory = GitUtils.listCommits(repository, headCommit);
			// A candidate is kept only if every commit in its history, up to the first one shared
			// with the head's history, lies inside a merged revision range. A partly merged branch
			// gives no parent.
			for (RevCommit commit : candidates) {
				List<RevCommit> movedHistory = GitUtils.listCommits(repository, commit);
				boolean shared = false;
				boolean unique = true;
				for (RevCommit moved : movedHistory) {
					for (RevCommit head : headHistory) {
						if (moved.getId().equals(head.getId())) {
							shared = true;
							break;
						}
					}
					if (shared) {
						break;
					}
					ObjectKey key = ObjectKey.fromNullable(moved);
					if (!merged.contains(key)) {
						unique = false;
						break;
					}
				}
				if (unique) {
					selectedCandidates.add(commit);
				}
			}

			List<RevCommit> heads = new ArrayList<RevCommit>();
			filterHeads(walk, selectedCandidates, heads);
			for (RevCommit head : heads) {
				collected.add(ObjectKey.fromNullable(head.toObjectId()));
			}
		} finally {
			walk.dispose();
		}
	}

	private boolean shouldParseMergeInfo(CommitInfo revisionInfo, norterex.SvnBranchBinding entry) {
		ChangedPath pathInfo = revisionInfo.getTree().getEntry(entry.getSvnPath());
		boolean parse = true;
		if (pathInfo != null) {
			parse = !pathInfo.isAdded() && !pathInfo.isReplaced();
		}
		return parse;
	}

	/**
	 * Keeps only the candidates that are not ancestors of another candidate. For example, with A
	 * under B, only B is kept.
	 */
	private void filterHeads(RevWalk walk, List<RevCommit> candidates, List<RevCommit> filtered) throws IOException {
		for (RevCommit commit : candidates) {
			// Clears flags left by earlier walks, which would otherwise hide commits.
			commit.reset();
		}
		for (RevCommit commit : candidates) {
			boolean found = false;
			for (RevCommit candidate : candidates) {
				if (commit.equals(candidate)) {
					continue;
				}
				walk.reset();
				walk.markStart(candidate);
				walk.setRevFilter(RevFilter.ALL);
				for (Iterator iterator = walk.iterator(); iterator.hasNext(); ) {
					RevCommit ancestor = (RevCommit) iterator.next();
					if (commit.toObjectId().equals(ancestor)) {
						found = true;
						break;
					}
					walk.markUninteresting(ancestor);
				}
			}
			if (found) {
				continue;
			}
			filtered.add(commit);
		}
	}

	private void collectMergedHistory(RevWalk walk, List<RevCommit> starts, List<RevCommit> candidates) throws IOException {
		walk.reset();
		walk.setRevFilter(RevFilter.ALL);
		walk.sort(RevSort.TOPO);
		for (RevCommit start : starts) {
			start.reset();
			walk.markStart(start);
		}
		// History already reachable from the target commit is not walked.
		walk.markUninteresting(walk.lookupCommit(targetCommit.getId()));
		for (Iterator i = walk.iterator(); i.hasNext(); ) {
			RevCommit commit = (RevCommit) i.next();
			walk.markUninteresting(commit);
			if (starts.contains(commit)) {
				candidates.add(commit);
			}
		}
	}

	private List<RevCommit> collectRanges(norterex.GitSvnRepository repository, norterex.SvnRemote context,
										  Map mergeInfo, RevWalk walk,
										  Map<ObjectKey, List<ObjectKey>> ranges, Map<ObjectKey, List<ObjectKey>> revisions,
										  Set<ObjectKey> mergeCandidates) {
		List<RevCommit> result = new ArrayList<RevCommit>();
		for (Map.Entry<String, SVNMergeRangeList> entry : (Set<Map.Entry<String, SVNMergeRangeList>>) mergeInfo.entrySet()) {
			addRangesFor(repository, context, walk, ranges, revisions, result,
					entry.getKey(), entry.getValue(), mergeCandidates);
		}
		return result;
	}

	private void addRangesFor(norterex.GitSvnRepository repository, norterex.SvnRemote context, RevWalk walk,
							  Map<ObjectKey, List<ObjectKey>> ranges,
							  Map<ObjectKey, List<ObjectKey>> revisions, List<RevCommit> result,
							  String path, SVNMergeRangeList rangeList,
							  Set<ObjectKey> mergeCandidates) {
		List<ObjectKey> startKeys = new ArrayList<ObjectKey>();
		List<ObjectKey> finishKeys = new ArrayList<ObjectKey>();
		// Mergeinfo paths are absolute. For the prefix "p", "/p/branches/x" becomes "/branches/x",
		// and paths outside the prefix are skipped.
		if (pathPrefix.length() > 0) {
			if (!path.equals("/" + pathPrefix) && !path.startsWith("/" + pathPrefix + "/")) {
				return;
			}
			path = path.substring(pathPrefix.length() + 1);
		}
		final LocationBranchPair location = repository.findLocation(
				SvnUrl.parse(context.getRemoteConfig().getRootUrl().toString() + path), context.getRemoteConfig());
		if (location == null) {
			return;
		}
		final norterex.RepositoryHistory branchHistory = context.getEntry(location.getBranch().getGitReference());
		long latestEnd = -1;
		ObjectKey current = null;
		for (SVNMergeRange range : rangeList.getRanges()) {
			final long end = range.getEndRevision();
			// Mergeinfo ranges exclude their start revision, so the first merged revision is start
			// + 1.
			final long start = range.getStartRevision() + 1;
			final ObjectKey startKey = branchHistory.getRevisionBefore(end, start);
			final ObjectKey finishKey = branchHistory.getRevisionAfter(start, end);
			mergeCandidates.addAll(branchHistory.listRevisions(start, end));
			if (startKey != null && finishKey != null) {
				finishKeys.add(finishKey);
				startKeys.add(startKey);
				// The start key of the range with the highest end becomes this path's walk start.
				if (latestEnd < end) {
					latestEnd = end;
					current = startKey;
				}
			}
		}
		if (latestEnd == -1) {
			return;
		}
		final RevCommit commit = walk.lookupCommit(current.getId());
		revisions.put(ObjectKey.fromNullable(commit), startKeys);
		ranges.put(ObjectKey.fromNullable(commit), finishKeys);
		result.add(commit);
	}

}
