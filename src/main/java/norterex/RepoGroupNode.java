package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory node of a repository's tree table: its path relative to the repository root, the
 * change status last reported for it, its child directory nodes and the nodes it holds directly.
 * The root node of a repository carries the repository; the others find it through their parents.
 */
public class RepoGroupNode implements RepoNode, RepositoryViewNode {
	private final RepoGroupNode parentNode;
	private final RepositoryEntry repository;
	private final VfsPath relativePath;
	/**
	 * Both lists start empty and are only ever replaced by read-only copies, never changed in
	 * place, so a list a caller holds does not change under it.
	 */
	private List children = Collections.emptyList();
	private List refs = Collections.emptyList();
	private WorkingTreeDirectory currentStatus;

	/**
	 * Creates the root node of the given repository.
	 */
	protected RepoGroupNode(@NotNull RepositoryEntry repository) {
		this(null, repository, VfsPath.ROOT);
	}

	/**
	 * Creates the root node of a working tree, which stands for no repository entry.
	 */
	protected RepoGroupNode() {
		this(null, null, VfsPath.ROOT);
	}

	private RepoGroupNode(@Nullable RepoGroupNode parentNode, @Nullable RepositoryEntry repository,
	                      @NotNull VfsPath relativePath) {
		this.parentNode = parentNode;
		this.repository = repository;
		this.relativePath = relativePath;
	}

	/**
	 * Creates a directory node below the given parent and appends it to the parent's children.
	 */
	@NotNull
	public static RepoGroupNode create(@NotNull RepoGroupNode parent, @NotNull VfsPath relativePath) {
		// The child gets no repository of its own; getRepository climbs to the root for it.
		final RepoGroupNode child = new RepoGroupNode(parent, null, relativePath);
		// The parent's children are read-only, so appending means copying them and setting the new
		// list.
		final List list = new ArrayList(parent.getChildren());
		list.add(child);
		parent.setChildren(list);
		return child;
	}

	@Nullable
	public RepoGroupNode getParentNode() {
		return parentNode;
	}

	@NotNull
	public RepositoryEntry getRepository() {
		RepoGroupNode node = this;
		// Only root nodes carry a repository. A working-tree root and the nodes below it have
		// none, so on them the walk runs out of parents.
		while (node.repository == null) {
			node = Guard.requireNonNull(node.parentNode);
		}
		return node.repository;
	}

	public VfsPath getRelativePath() {
		return relativePath;
	}

	/**
	 * The last segment of the relative path; the root node has the empty name.
	 */
	public String getName() {
		// The root path has no last segment, so its name is given as empty here.
		return relativePath.isRoot() ? "" : relativePath.getName();
	}

	public Collection getChildren() {
		return children;
	}

	public void setChildren(@NotNull List children) {
		// A copy, so later changes to the caller's list do not show up here.
		this.children = Collections.unmodifiableList(new ArrayList(children));
	}

	public List getFileNodes() {
		return refs;
	}

	public void setRefs(@NotNull Collection refs) {
		this.refs = Collections.unmodifiableList(new ArrayList(refs));
	}

	@Nullable
	public WorkingTreeDirectory getCurrentStatus() {
		return currentStatus;
	}

	public void setStatus(@Nullable WorkingTreeDirectory status) {
		this.currentStatus = status;
	}

	/**
	 * The directory as the directory actions see it: its last reported state.
	 */
	public List getDirectories() {
		// Empty until a status has been reported, and never more than one element.
		return currentStatus != null ? Collections.singletonList(currentStatus) : Collections.emptyList();
	}

	@Override
	public String toString() {
		return getName();
	}
}
