package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheCheckout;
import org.eclipse.jgit.errors.CheckoutConflictException;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.merge.MergeStrategy;
import org.eclipse.jgit.merge.Merger;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

class RepositoryAccess implements FetchOptions {
	
	private final FileSystemAccess delegate;
	
	public RepositoryAccess(@NotNull FileSystemAccess delegate) {
		this.delegate = delegate;
	}

	public boolean isSupported() {
		return true;
	}

	public boolean checkAccess(GitSvnRepository repo, String url, String branch) {
		return delegate.isSameRepository(repo, url, branch);
	}

	public void removeRepository(GitSvnRepository repository) {
		throw new UnsupportedOperationException();
	}

	public void copyRepository(GitSvnRepository from, GitSvnRepository to) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FS getFileSystem() {
		return delegate.getFs();
	}

	public boolean isSupportedFile(File file) {
		return delegate.isSupportedFile(file);
	}

	public boolean isSupportedPath(File file) {
		return delegate.isSupportedFile(file);
	}

	public void setOptions(GitSvnRepository repository, boolean unused1, boolean unused2) {
		throw new UnsupportedOperationException();
	}

	public void resetRepository(GitSvnRepository repository) {
		throw new UnsupportedOperationException();
	}

	@SneakyThrows
    public void rewriteCommits(GitSvnRepository repo, GitTarget target, ObjectKey oldBase, ObjectKey newBase) {
		
		repo.beginOperation();
		Repository repository = repo.getRepository();
		
		// The head is resolved before any commit is rewritten, so the walk starts from the branch
		// tip as it stood when the rebase began.
		ObjectKey oldHead = repo.resolveRef(RefName.HEAD);
		RevWalk walk = new RevWalk(repository);
		try {
			RevCommit oldHeadCommit = walk.lookupCommit(ObjectKey.toObjectId(oldHead));
			RevCommit newBaseCommit = repo.findCommit(newBase);
			RevTree newBaseTree = newBaseCommit.getTree();
			
			// Reset clears any marks left from the lookup so the walk starts only from the old
			// head.
			walk.reset();
			walk.markStart(oldHeadCommit);
			
			boolean diffBases;
			
			if (oldBase != null) {
				RevCommit oldBaseCommit = walk.lookupCommit(ObjectKey.toObjectId(oldBase));
				// Commits reachable from the old base are excluded, so the walk yields only the
				// commits made on top of it.
				walk.markUninteresting(oldBaseCommit);
				RevTree oldBaseTree = oldBaseCommit.getTree();
				// When the two bases have the same tree, each commit keeps its own tree and no
				// merge is run.
				diffBases = differs(newBaseTree, oldBaseTree.getId());
			} else {
				diffBases = false;
			}
			
			walk.setRevFilter(RevFilter.ALL);
			
			List list = new ArrayList();
			// The walk yields newest first, so the list ends with the commit nearest the old base.
			for (Iterator iterator = walk.iterator(); iterator.hasNext(); ) {
				RevCommit commit = (RevCommit) iterator.next();
				list.add(repo.findCommit(ObjectKey.fromNullable(commit.getId())));
			}
			
			ObjectId newHeadCommit = ObjectKey.toObjectId(newBase);
			// With no commits above the old base, the new head is simply the new base.
			if (list.size() > 0) {
				RevCommit parent = newBaseCommit;
				// Commits are replayed from the end of the list, oldest first, so each one is
				// parented on the commit rewritten just before it.
				for (int i = list.size() - 1; i >= 0; i--) {
					parent = rebaseCommit(repo, (RevCommit) list.get(i), parent, diffBases);
				}
				newHeadCommit = parent;
			}
			
			// The index and the working tree follow what the rewrite changes, then HEAD is moved to
			// the new tip. A local change that the checkout would overwrite moves HEAD all the same,
			// as the rewritten commits may already be elsewhere (an SVN push has sent them): the
			// other files follow the new tip, the changed ones keep their content over it, and the
			// conflict is reported.
			try {
				resetIndex(repo, new GitTarget(ObjectKey.fromNullable(newHeadCommit)), true);
			} catch (Exception e) {
				if (!(e.getCause() instanceof CheckoutConflictException))
					throw e;
				checkoutKeepingConflicts(repository, ObjectKey.toObjectId(repo.resolveTree("HEAD")),
						repo.findCommit(ObjectKey.fromNullable(newHeadCommit)).getTree());
				new WorkingCopy(repo, RefName.HEAD, ObjectKey.fromNullable(newHeadCommit)).runLocked(OperationProgressListener.NONE);
				resetIndex(repo, new GitTarget(RefName.HEAD), false);
				throw e;
			}
			new WorkingCopy(repo, RefName.HEAD, ObjectKey.fromNullable(newHeadCommit)).runLocked(OperationProgressListener.NONE);
		} finally {
			walk.dispose();
		}
    }

	@SneakyThrows
	public void resetIndex(GitSvnRepository repo, GitTarget target, boolean flag) {
		if (target == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (!target.isValid())
			throw new UnsupportedOperationException();
		ObjectKey tree;
		try {
			tree = repo.resolveTree(target.getTreeish());
			
			Repository repository = repo.getRepository();
			// With the flag the working tree follows too, from HEAD's tree to the target as a
			// checkout goes: what the index and the working tree change keeps its content, and a
			// change that the target would overwrite stops it. An empty index, as a new clone's or
			// external's, takes the whole target.
			if (flag) {
				DirCache index = repository.lockDirCache();
				boolean empty = index.getEntryCount() == 0;
				DirCacheCheckout checkout = empty ? new DirCacheCheckout(repository, index, ObjectKey.toObjectId(tree))
						: new DirCacheCheckout(repository, ObjectKey.toObjectId(repo.resolveTree("HEAD")), index, ObjectKey.toObjectId(tree));
				checkout.setFailOnConflict(!empty);
				checkout.checkout();
				return;
			}
			DirCache dirCache = new DirCache(repository.getIndexFile(), repository.getFS());
			// The lock must be held before the builder writes; commit releases it and makes the
			// new index visible.
			dirCache.lock();
			DirCacheBuilder builder = dirCache.builder();
			ObjectReader objectReader = repository.getObjectDatabase().newReader();
			// An empty prefix places the tree's entries at the repository root.
			builder.addTree("".getBytes(), 0, objectReader, ObjectKey.toObjectId(tree));
			builder.finish();
			objectReader.release();
			dirCache.write();
			dirCache.commit();

		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}
	
	/**
	 * Checks out the tree from the head's tree over the local changes that it would overwrite:
	 * their files keep their content, the others follow the tree.
	 */
	private void checkoutKeepingConflicts(Repository repository, ObjectId headTree, ObjectId tree) throws IOException {
		DirCacheCheckout scan = new DirCacheCheckout(repository, headTree, repository.readDirCache(), tree);
		scan.preScanTwoTrees();
		Map<File, byte[]> kept = new HashMap<File, byte[]>();
		for (String path : scan.getConflicts()) {
			File file = new File(repository.getWorkTree(), path);
			if (file.isFile())
				kept.put(file, Files.readAllBytes(file.toPath()));
		}
		DirCacheCheckout checkout = new DirCacheCheckout(repository, headTree, repository.lockDirCache(), tree);
		checkout.setFailOnConflict(false);
		checkout.checkout();
		for (Map.Entry<File, byte[]> entry : kept.entrySet()) {
			entry.getKey().getParentFile().mkdirs();
			Files.write(entry.getKey().toPath(), entry.getValue());
		}
	}

	/**
	 * Compares tree ids only, so equal content under the same id counts as no difference.
	 */
	private boolean differs(ObjectId tree1, ObjectId tree2) {
		return !tree1.equals(tree2);
	}

	@SneakyThrows
	private RevCommit rebaseCommit(GitSvnRepository repo, RevCommit commit, RevCommit parent, boolean diff) {
		ObjectId parents[] = commit.getParents();
		if (parents.length == 0)
			parents = (new ObjectId[] {
				parent
			});
		else
			parents[0] = parent;
		CommitBuilder builder = GitUtils.toCommitBuilder(commit);
		// The tree comes from a two-way merge of the new parent and the original commit; without
		// this branch the commit keeps its original tree.
		if (diff) {
			Merger merger = MergeStrategy.SIMPLE_TWO_WAY_IN_CORE.newMerger(repo.getRepository());
			// A merge that cannot be resolved stops the rewrite with an error naming both commits.
			if (merger.merge(new ObjectId[] { parent, commit }) == false)
				throw new VcsException((new StringBuilder()).append("Couldn't merge commits: ").append(parent).append(" and ").append(commit).toString());
			builder.setTreeId(merger.getResultTreeId());
		}
		builder.setParentIds(parents);
		return repo.findCommit(repo.insertCommit(builder));
	}

	/**
	 * Direct access reads the index from disk on every use, so there is nothing to bring up to date.
	 */
	public void updateIndex(GitSvnRepository repository) {
		LogHolder.getLogger().debug("Index of " + repository.getRepositoryLocation().getName() + " read directly");
	}

	public void resetIndex(GitSvnRepository repository) {
		resetIndex(repository, new GitTarget(RefName.HEAD), false);
	}

	public void updateHead(GitSvnRepository repository, @NotNull GitTarget target, boolean flag) {
		resetIndex(repository, target, flag);
	}

	public void updateRef(GitSvnRepository repository, GitTarget target, ObjectKey expect, ObjectKey update) {
		rewriteCommits(repository, target, expect, update);
	}

	/**
	 * Direct access writes loose objects and packs as JGit leaves them; there is no packer to set
	 * flags on, which is logged.
	 */
	public void setFlags(GitSvnRepository repository, boolean log, boolean cleanup) {
		LogHolder.getLogger().debug("Packing of " + repository.getRepositoryLocation().getName()
				+ " is left to git gc (log=" + log + ", cleanup=" + cleanup + ")");
	}

	public void applyAll(GitSvnRepository repo, List list) throws WrappedCodedException {
		ChangeApplier.DEFAULT.apply(repo, list);
	}
}
