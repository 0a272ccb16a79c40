package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks the current and base commit ids for the branch being edited and collects ids along the
 * way.
 */
public abstract class AbstractTreeEditor  extends AbstractEditorAdapter implements PathEditorWithResults {
	protected final SvnEditor context;
	protected final GitSvnRepository workTree;
	protected final SvnRemote resolver;

	protected ObjectKey current;
	protected final List collected;
	/**
	 * The index must be set with setIndex before openBranch or addCopy, or resolveBase fails with
	 * a NullPointerException.
	 */
	protected CommitInfo index;
	protected ObjectKey baseId;

	public AbstractTreeEditor(final SvnEditor editor, final GitSvnRepository workTree, final SvnRemote resolver) {
		this.context = editor;
		this.workTree = workTree;
		this.resolver = resolver;

		collected = new ArrayList();
		baseId = null;
		current = null;
	}

	public void setIndex(final CommitInfo info) {
		index = info;
	}

	public ObjectKey getCurrent() {
		return current;
	}

	public ObjectKey getBase() {
		return baseId;
	}

	@SuppressWarnings("unchecked")
	public List getCollected() {
		return collected;
	}

	public void setCommit(final CommitInfo commit) {
		setIndex(commit);
	}

	public ObjectKey getCommitKey() {
		return getCurrent();
	}

	public ObjectKey getTargetKey() {
		return getBase();
	}

	public List getResults() {
		return getCollected();
	}

	@Override
	public void openBranch(@NotNull final SvnBranchBinding binding, final long revision) {
		// Clearing first keeps ids from a previous branch out of this one.
		reset();

		current = resolveCurrent(binding);
		baseId = resolveBase(index, binding);
	}

	@Override
	public void addCopy(@NotNull final SvnBranchBinding binding, final String copyFromPath, final long copyFromRevision) {
		reset();

		current = resolveCurrent(binding);
		baseId = resolveBase(index, binding);
	}

	/**
	 * Prefers the base id over the current one, like FirstNonNullMerger.
	 */
	protected ObjectKey currentOrBase() {
		if (baseId != null)
			return baseId;
		if (current != null)
			return current;
		return null;
	}

	/**
	 * Gives null when the path is unchanged in this commit or has no copy source.
	 */
	protected ObjectKey resolveBase(final CommitInfo obj, final SvnBranchBinding binding) {
		ChangedPath change = obj.getTree().getEntry(binding.getSvnPath());
		if (change == null)
			return null;
		return findNode(change.getRawCopyFromPath(), change.getCopyFromRevision());
	}

	protected ObjectKey resolveCurrent(final SvnBranchBinding binding) {
		// Uses the last fetched revision, not the revision being edited.
		return resolver.getEntry(binding.getGitReference()).getIdForRevision(resolver.getLastFetchedRevision());
	}

	protected void reset() {
		current = null;
		baseId = null;
		collected.clear();
	}

	protected ObjectKey findNode(final String rawPath, final long revision) {
		if (rawPath == null)
			return null;
		// Gives null when the copy source lies outside every bound branch.
		SvnBranchBinding binding = resolver.getRemoteConfig().getBranchBindings().findByPath(rawPath);
		if (binding == null)
			return null;

		return resolver.getEntry(binding.getGitReference()).getIdForRevision(revision);
	}

}
