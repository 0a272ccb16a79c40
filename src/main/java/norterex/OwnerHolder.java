package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the repository that owns a part of the VCS model: the working tree root or a nested
 * repository below it. The scan of the part's directory opens the repository and sets it here;
 * the nodes of the part reach their repository and root directory through the holder. Each
 * NodeRef is the holder of its own repository.
 */
public abstract class OwnerHolder {
	/**
	 * Volatile, so a repository set by a scan on one thread is seen by nodes read on others.
	 */
	private volatile GitRepositorySnapshot repository;

	/**
	 * The path of the part's root directory, relative to the model root.
	 */
	@NotNull
	public abstract VfsPath getBranch();

	/**
	 * The model the part belongs to.
	 */
	@NotNull
	public abstract VcsModel getRepository();

	@NotNull
	public File getRootDirectory() {
		return getRepository().getFileFor(getBranch());
	}

	/**
	 * The repository set by the last scan of the part, or null before the first one.
	 */
	public GitRepositorySnapshot getOwner() {
		return repository;
	}

	/**
	 * The local repository of the owning repository, which a rescan hands on to the repository
	 * it opens; null before the first scan.
	 */
	public LocalRepository getLocalRepository() {
		// Read once into a local, so a concurrent setOwner cannot swap it between the null check
		// and the call.
		GitRepositorySnapshot current = repository;
		return current != null ? current.getLocalRepository() : null;
	}

	public void setOwner(GitRepositorySnapshot repository) {
		this.repository = repository;
	}

	/**
	 * The name the owning repository is shown with: the name of its root directory.
	 */
	@NotNull
	public String getDisplayName() {
		return getRootDirectory().getName();
	}

	/**
	 * What HEAD of the owning repository records for the path, or null where HEAD has no entry for
	 * it (or there is no HEAD yet).
	 */
	public TreeValue getTreeValue(@NotNull VfsPath path) {
		try {
			// A new repository is opened on each call and closed in finally. setMustExist makes
			// build fail when no repository is found, instead of giving an empty one.
			org.eclipse.jgit.lib.Repository git = new org.eclipse.jgit.storage.file.FileRepositoryBuilder()
					.findGitDir(getRootDirectory()).setMustExist(true).build();
			try {
				// "^{tree}" peels HEAD to its tree. This is null when HEAD does not resolve, as
				// before the first commit.
				org.eclipse.jgit.lib.ObjectId head = git.resolve(org.eclipse.jgit.lib.Constants.HEAD + "^{tree}");
				if (head == null) {
					return null;
				}
				org.eclipse.jgit.treewalk.TreeWalk walk = org.eclipse.jgit.treewalk.TreeWalk.forPath(git, path.getRelativePath(), head);
				// forPath gives null when the tree has no entry at the path.
				if (walk == null) {
					return null;
				}
				try {
					return new TreeValue(new FileStamp(walk.getObjectId(0), walk.getRawMode(0)));
				} finally {
					walk.release();
				}
			} finally {
				git.close();
			}
		} catch (java.io.IOException e) {
			// IOException is rethrown unchecked, so callers need no throws clause.
			throw new ModelRuntimeException(e);
		}
	}
}
