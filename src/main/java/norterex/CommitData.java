package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable holder apart from the list passed in. getTarget and getBase swap the stored fields:
 * getTarget returns base and getBase returns target.
 */
public final class CommitData {
	private final VfsPath repo;
	private final CommitId head;
	private final List parents;
	private final CommitId target;
	private final FileType status;
	private final CommitId base;
	/** The row's path in the revision it is compared with: the old path of a renamed file. */
	private VfsPath basePath;

	public CommitData(@NotNull VfsPath repo, @NotNull CommitId head, @NotNull CommitId base, @NotNull List parents,
	                  CommitId target, @NotNull FileType status) {
		this.base = base;
		this.repo = repo;
		this.head = head;
		this.parents = parents;
		this.target = target;
		this.status = status;
		// Unless there are no parents, target must be one of the parent paths; otherwise
		// construction fails.
		Guard.require(parents.isEmpty() || getParentShas().contains(target));
	}

	public CommitData(@NotNull VfsPath repo, @NotNull CommitId head, @NotNull CommitId base, @NotNull List parents,
	                  CommitId target, @NotNull FileType status, VfsPath basePath) {
		this(repo, head, base, parents, target, status);
		this.basePath = basePath;
	}

	@Override
	public String toString() {
		return repo.getPath();
	}

	@NotNull
	public VfsPath getRepo() {
		return repo;
	}

	/**
	 * The path of the row, the same as getRepo.
	 */
	@NotNull
	public VfsPath getPath() {
		return repo;
	}

	/**
	 * The path of the row in the revision getBase names: its old path if it was renamed there.
	 */
	@NotNull
	public VfsPath getBasePath() {
		return basePath != null ? basePath : repo;
	}

	@NotNull
	public CommitId getHead() {
		return head;
	}

	@NotNull
	public CommitId getTarget() {
		return base;
	}

	@NotNull
	public List getParents() {
		// Callers get a read-only view, but it still changes if the list passed to the constructor
		// changes.
		return Collections.unmodifiableList(parents);
	}

	public CommitId getBase() {
		return target;
	}

	@NotNull
	public FileType getStatus() {
		return status;
	}

	/**
	 * Builds a new list from each parent entry's path, in parent order; the entries must be
	 * ParentChange.
	 */
	public List getParentShas() {
		List ret = new ArrayList();
		for (Iterator it = parents.iterator(); it.hasNext(); ) {
			ParentChange change = (ParentChange) it.next();
			ret.add(change.getPath());
		}
		return ret;
	}
}
