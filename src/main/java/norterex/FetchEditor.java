package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.TagBuilder;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Turns one fetched Subversion revision of one branch into a Git commit and moves the branch ref.
 * Calls come in order: openBranch or addCopy, then flush, then closeEntry when a branch goes away.
 */
public class FetchEditor extends AbstractEditorAdapter implements ReportingEditor, RefChangeHandler {

	private final norterex.GitSvnRepository repository;
	private final norterex.SvnRemote context;
	private final norterex.SvnEditor workingCopy;
	private final norterex.PathEditorWithResults history;
	private final boolean mergeTracking;
	private final norterex.Tally stats;

	private ListMerger parentSelector;

	private CommitInfo revisionInfo;
	private norterex.SvnBranchBinding currentEntry;
	private SvnCommitListener listener;

	private ObjectKey headCommit;

	private long pendingRevision;

	private Collection cachedParents;

	private RefChangeHandler nextEditor;

	private FetchFilter mapper;

	private ChangeFilter commitPolicy;

	private CommitMapper mergeSource;

	/**
	 * The mapper, commit policy and merge source start as their DEFAULT, acceptAll and EMPTY
	 * forms, so applyCommit can use them before any setter runs. pendingRevision starts at -1, so
	 * cached parents are not used until a revision is set.
	 */
	public FetchEditor(norterex.SvnEditor workingCopy, norterex.GitSvnRepository repository,
					   norterex.SvnRemote context,
					   ListMerger parentSelector,
					   norterex.PathEditorWithResults history, boolean mergeTracking, norterex.Tally stats) {
		this.repository = repository;
		this.context = context;
		this.workingCopy = workingCopy;
		this.parentSelector = parentSelector;
		this.history = history;
		this.mergeTracking = mergeTracking;
		this.stats = stats;

		this.listener = SvnCommitListener.DEFAULT;
		this.pendingRevision = -1;
		this.mapper = FetchFilter.DEFAULT;
		this.commitPolicy = ChangeFilter.acceptAll;
		this.mergeSource = CommitMapper.EMPTY;
	}

	/**
	 * With allParents every non-null parent candidate is kept, and a PreserveDirOperation collects
	 * them. Otherwise only the first non-null one is kept, and a MergeInfoEditor collects them.
	 */
	public FetchEditor(norterex.SvnEditor workingCopy, norterex.GitSvnRepository repository,
					   norterex.SvnRemote context,
					   boolean allParents, String pathPrefix, boolean mergeTracking, norterex.Tally stats) {
		this(workingCopy, repository, context,
				allParents ? ListMerger.ALL_NON_NULL : ListMerger.FIRST_NON_NULL,
				allParents ? new norterex.PreserveDirOperation(workingCopy, repository, context, pathPrefix)
						: new norterex.MergeInfoEditor(workingCopy, repository, context, pathPrefix), mergeTracking, stats);
	}

	public ObjectKey getHeadCommit() {
		return headCommit;
	}

	public void setParentSelector(ListMerger parentSelector) {
		this.parentSelector = parentSelector;
	}

	public ListMerger getParentSelector() {
		return parentSelector;
	}

	public void setWorkspaceFlag(boolean ignoreWorkspace) {
		workingCopy.setFinished(ignoreWorkspace);
	}

	public void setCachedParents(Collection cachedParents) {
		this.cachedParents = cachedParents;
	}

	/**
	 * Cached parents are used only when this value equals the revision being fetched. See
	 * listParents.
	 */
	public void setPendingRevision(long pendingRevision) {
		this.pendingRevision = pendingRevision;
	}

	/**
	 * history needs the same revision info, because its branch and copy callbacks read it.
	 */
	public void setRevisionInfo(CommitInfo revisionInfo) {
		this.history.setRevisionInfo(revisionInfo);
		this.revisionInfo = revisionInfo;
	}

	public void setMapper(FetchFilter mapper) {
		this.mapper = mapper;
	}

	public void setCommitPolicy(ChangeFilter commitPolicy) {
		this.commitPolicy = commitPolicy;
	}

	public void setMergeSource(CommitMapper mergeSource) {
		this.mergeSource = mergeSource;
	}

	@Override
	public void targetRevision(long revision) {
	}

	/**
	 * Deletes a ref. When a next editor is set, the call goes to it and this repository is left
	 * untouched.
	 */
	public void dispatchEdit(norterex.GitSvnRepository repository, RefName gitRef) {
		if (nextEditor != null) {
			nextEditor.dispatchEdit(repository, gitRef);
		} else {
			WorkingCopy.removeBranch(repository, gitRef);
			repository.deleteRef(gitRef);
		}
	}

	/**
	 * Points a ref at a commit, and flushes refs only when no next editor takes the call.
	 */
	public void dispatchEdit(norterex.GitSvnRepository repository, RefName gitRef,
							 ObjectKey headCommit, boolean updateHead) {
		if (nextEditor != null) {
			nextEditor.dispatchEdit(repository, gitRef, headCommit, updateHead);
		} else {
			WorkingCopy.updateBranch(repository, gitRef, headCommit, updateHead);
			repository.flushRefs();
		}
	}

	@Override
	public void addCopy(norterex.SvnBranchBinding current, String copyPath, long copyRev) {
		if (current == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		history.addCopy(current, copyPath, copyRev);
		currentEntry = current;
		logFetching();
		headCommit = null;
	}

	@Override
	public void closeEntry(norterex.SvnBranchBinding entry) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Before the branch ref is dropped, the commit of the previous revision is kept under a
		// ref built by the mapper, so it stays reachable. In a dry run this is skipped.
		if (!repository.isDryRun()) {
			// keep the commit of the previous revision under the mapped ref
			final long headRevision = revisionInfo.getRevision();
			norterex.RepositoryHistory branchHistory = context.getEntry(entry.getGitReference());
			final ObjectKey previousCommit = branchHistory.getRevision(headRevision - 1);
			if (previousCommit != null) {
				// Finds the revision that really holds previousCommit, which may be older than
				// headRevision - 1.
				final long previousRevision = branchHistory.findNearestRevision(headRevision - 1, 1);
				RefName ref = mapper.resolveRoot(context.getRemoteConfig().getRootBinding(),
						entry, previousRevision);
				dispatchEdit(repository, ref, previousCommit, true);
			}
		}
		dispatchEdit(repository, entry.getGitReference());
	}

	@Override
	public SVNCommitInfo closeEdit() {
		return null;
	}

	@Override
	public void changeDirProperty(String s, SVNPropertyValue svnPropertyValue) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		history.changeDirProperty(s, svnPropertyValue);
	}

	@Override
	public void openBranch(norterex.SvnBranchBinding entry, long revision) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		history.openBranch(entry, revision);
		currentEntry = entry;
		logFetching();
		// A new branch or copy starts without a head. applyCommit sets one on flush.
		headCommit = null;
	}

	@Override
	public void flush() {
		history.flush();
		workingCopy.closeFile2();
		// closeFile2 has to run first, so the working copy has finished writing before its delta
		// target tree is read.
		applyCommit(workingCopy.getDeltaTarget());
	}

	public void setNextEditor(RefChangeHandler nextEditor) {
		this.nextEditor = nextEditor;
	}

	public void setListener(SvnCommitListener listener) {
		this.listener = listener;
	}

	/**
	 * Makes or picks the Git commit for currentEntry at the current revision, then updates the
	 * refs. A null tree means no content was received, so an empty tree is written.
	 */
	private void applyCommit(ObjectKey tree) {
		if (tree == null) {
			tree = new norterex.TreeDirectory().writeTree(repository);
		}
		// On an initial fetch the commit has no parents.
		List<ObjectKey> parents = repository.isSnapshot(context.getRemoteKey())
				? Collections.emptyList()
				: listParents(revisionInfo.getRevision());
		final boolean root = isCopyRoot(context, currentEntry);
		boolean fastForward = isFastForward(currentEntry, revisionInfo, parents, tree);
		// A plain fast-forward copy makes no new commit unless the policy asks for one. Any other
		// change always makes one.
		final boolean commitChanged = !fastForward || commitPolicy.accept(repository, context, currentEntry, revisionInfo, parents, root);
		// A commit mapped by mergeSource wins over writing a new one. Only its location is
		// recorded.
		final ObjectKey changed = mergeSource == null ? null
				: mergeSource.mapCommit(currentEntry, revisionInfo.getRevision());
		// The location names the branch URL, the revision and, as the CommitInfo's path, the
		// repository uuid.
		if (changed != null) {
			headCommit = changed;
			String svnPath = currentEntry.getSvnPath();
			final SvnUrl repoUrl = revisionInfo.getLocation().getRepositoryForPath(svnPath, false);
			final SvnLocation loc = new CommitMetadata(repoUrl, revisionInfo.getRevision(), new RepositoryId(revisionInfo.getPath()));
			repository.getCommitStore().recordCommit(headCommit, loc);
		} else if (commitChanged) {
			org.eclipse.jgit.lib.CommitBuilder commitBuilder = new CommitBuilder();
			commitBuilder.setTreeId(ObjectKey.toObjectId(tree));
			commitBuilder.setAuthor(revisionInfo.getAuthor());
			commitBuilder.setCommitter(revisionInfo.getAuthor());
			ObjectId[] parentIds = new ObjectId[parents.size()];
			for (int i = 0; i < parentIds.length; i++) {
				parentIds[i] = parents.get(i).getId();
			}
			commitBuilder.setParentIds(parentIds);
			String svnPath = currentEntry.getSvnPath();
			final SvnUrl repoUrl = revisionInfo.getLocation().getRepositoryForPath(svnPath, false);
			final SvnLocation loc = new CommitMetadata(repoUrl, revisionInfo.getRevision(), new RepositoryId(revisionInfo.getPath()));
			headCommit = repository.getCommitStore().writeCommit(commitBuilder, revisionInfo.getDescription(), loc);
		} else {
			// Reached only on a fast forward, so there is exactly one parent and its tree equals
			// the new tree.
			headCommit = parents.get(0);
		}

		LogHolder.getLogger()
				.trace("fetched: hash = " + headCommit + ", branch = " + currentEntry.getGitReference() + ", revision = " + revisionInfo.getRevision());

		norterex.RepositoryHistory branchHistory = context.getEntry(currentEntry.getGitReference());
		reportMissingParent(currentEntry, branchHistory, revisionInfo.getRevision(), parents);
		dispatchEdit(repository, currentEntry.getGitReference(), headCommit, true);
		// A tag is made only for entries under the root binding, and only when merge tracking is
		// on.
		if (mergeTracking && root) {
			final ObjectKey tagCommit = pickCommit(headCommit, fastForward, commitChanged, parents);
			RefName rootRef = resolveRoot(context, currentEntry);
			dispatchEdit(repository, rootRef, tagCommit, true);
		}

		listener.accept(headCommit, currentEntry, revisionInfo.getRevision());
		if (repository.isSnapshot(context.getRemoteKey())) {
			branchHistory.refresh();
		}
		branchHistory.hasRevision(headCommit, revisionInfo.getRevision());

		// The mapped commit is stored only after the refs and history are updated.
		if (mergeSource != null && changed != null) {
			mergeSource.storeCommit(changed, currentEntry, revisionInfo.getRevision());
		}

		// Cleared so that a later flush without openBranch or addCopy fails at once rather than
		// reusing the old branch.
		currentEntry = null;
	}

	/**
	 * Writes an annotated tag named after the branch ref, with the revision's message and author,
	 * and returns the tag object rather than the commit.
	 */
	private ObjectKey pickCommit(ObjectKey headCommit, boolean fastForward, boolean commitChanged,
								 List<ObjectKey> parents) {
		if (headCommit == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (parents == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		final ObjectKey targetCommit = selectTagTarget(headCommit, fastForward, commitChanged, parents);
		TagBuilder builder = new TagBuilder();
		builder.setMessage(revisionInfo.getDescription());
		builder.setObjectId(targetCommit.getId(), Constants.OBJ_COMMIT);
		builder.setTagger(revisionInfo.getAuthor());
		builder.setTag(currentEntry.getGitReference().getName());
		final ObjectKey tag = repository.insertTag(builder);
		if (tag == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return tag;
	}

	/**
	 * With no new commit, or a real change, the tag points at headCommit. For a fast-forward copy
	 * that was still committed, it points at the single parent, so the tag marks the copy source.
	 */
	private ObjectKey selectTagTarget(ObjectKey headCommit, boolean fastForward,
									  boolean commitChanged, List<ObjectKey> parents) {
		if (headCommit == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (parents == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		final ObjectKey targetCommit;
		if (!commitChanged) {
			targetCommit = headCommit;
			if (targetCommit != null) return targetCommit;
		} else if (!fastForward) {
			targetCommit = headCommit;
			if (targetCommit != null) return targetCommit;
		} else {
			LogHolder.checkEquals(1, parents.size());
			targetCommit = parents.get(0);
			if (targetCommit != null) return targetCommit;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	/**
	 * True only when the entry's path was copied, as an add or a replace, and has exactly one
	 * parent whose tree matches the new tree. An example is a branch copied from trunk with no
	 * changes.
	 */
	private boolean isFastForward(norterex.SvnBranchBinding currentEntry, CommitInfo revisionInfo,
								  List<ObjectKey> parents,
								  ObjectKey tree) {
		if (currentEntry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (revisionInfo == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (parents == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (tree == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		ChangedPath pathInfo = revisionInfo.getTree().getEntry(currentEntry.getSvnPath());
		if (pathInfo == null || !pathInfo.isCopied() || (!pathInfo.isAdded() && !pathInfo.isReplaced())) {
			return false;
		}
		if (parents.size() != 1) {
			return false;
		}
		ObjectKey parent = parents.get(0);
		if (!tree.equals(repository.lookupKey(parent))) {
			return false;
		}
		return true;
	}

	/**
	 * If the commit of the nearest earlier revision is not among the parents, it would be lost
	 * from the branch. It is kept under a mapped ref, without updating HEAD.
	 */
	private void reportMissingParent(norterex.SvnBranchBinding currentEntry, norterex.RepositoryHistory branchHistory,
									 long revisionNumber, List<ObjectKey> parents) {
		final long prevRevision = branchHistory.findNearestRevision(revisionNumber - 1, 0);
		if (prevRevision == -1) return;
		final ObjectKey entry = branchHistory.getRevision(prevRevision);
		if (entry == null) return;
		boolean found = false;
		for (ObjectKey lookupParent : parents) {
			if (lookupParent.equals(entry)) {
				found = true;
			}
		}
		if (!found) {
			RefName ref = mapper.resolveRoot(context.getRemoteConfig().getRootBinding(),
					currentEntry, prevRevision);
			dispatchEdit(repository, ref, entry, false);
		}
	}

	private List<ObjectKey> listParents(long revision) {
		ObjectKey current = history.getCurrent();
		ObjectKey base = history.getBase();
		List<ObjectKey> candidates;
		// Cached parents replace the collected ones only for the revision they were set for.
		if (cachedParents != null && pendingRevision == revision) {
			candidates = new ArrayList<ObjectKey>();
			candidates.addAll(cachedParents);
		} else {
			candidates = history.getCollected();
		}
		return parentSelector.merge(current, base, candidates);
	}

	private void logFetching() {
		LogHolder.getLogger()
				.info("fetching: branch = " + currentEntry.getGitReference() + ", revision = " + revisionInfo.getRevision()
						+ ", receivedFileCount=" + stats.getCount());
	}

	/**
	 * True when the root binding has a root whose pattern matches the entry's SVN path.
	 */
	private static boolean isCopyRoot(norterex.SvnRemote context, norterex.SvnBranchBinding entry) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		final norterex.SvnBranchBinding root = context.getRemoteConfig().getRootBinding().getRoot();
		return root != null && root.matchesPath(entry.getSvnPath());
	}

	/**
	 * Throws if there is no root binding root, or if the entry's path gives no ref path.
	 */
	private static RefName resolveRoot(norterex.SvnRemote context, norterex.SvnBranchBinding entry) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (entry == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		RefName rootRef = RefName.ofTag(
				LogHolder.checkNotNull(LogHolder.checkNotNull(context.getRemoteConfig().getRootBinding()
						.getRoot()).extractRefPath(entry.getSvnPath())));
		if (rootRef == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return rootRef;
	}

}
