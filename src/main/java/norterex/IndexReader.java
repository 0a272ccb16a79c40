package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the index of a repository next to its HEAD tree, one entry per path, each with the change
 * kind of the index against HEAD.
 */
final class IndexReader {
	@NotNull
	private final List entries;

	private IndexReader(@NotNull List entries) {
		this.entries = entries;
	}

	/**
	 * The entries of the index and HEAD, in path order.
	 */
	@NotNull
	public Collection getEntries() {
		// A read-only view of the reader's own list.
		return Collections.unmodifiableList(entries);
	}

	@NotNull
	public static IndexReader read(@NotNull StatusContext context, @NotNull Cancellation cancellation) {
		return read(context.getRepository(), cancellation);
	}

	/**
	 * The stamps (blob and mode) of the paths in the index.
	 */
	@NotNull
	public static Map loadIndex(@NotNull LogRequest request) {
		final Map stamps = new HashMap();
		// Runs uncancelled to the end.
		for (final Iterator it = read(request.getStatusContext(), Cancellation.NONE).getEntries().iterator(); it.hasNext();) {
			final IndexEntry entry = (IndexEntry) it.next();
			// Paths that are only in HEAD have no index id and are left out.
			if (entry.getObjectId() != null && entry.getFileMode() != null) {
				stamps.put(entry.getPath(), new FileStamp(entry.getObjectId(), entry.getFileMode().getBits()));
			}
		}
		return stamps;
	}

	/**
	 * The entries of the index next to the tree of the request's repository, by path; a null tree
	 * (no commit yet) counts as empty.
	 */
	@NotNull
	public static TreeEntries loadTree(@NotNull LogRequest request, @Nullable ObjectId tree, @NotNull Cancellation cancellation) {
		final Map entries = new HashMap();
		// Change kinds here are relative to the given tree, not to HEAD.
		for (final Iterator it = read(request.getRepository().getRepository(), tree, cancellation).getEntries().iterator(); it.hasNext();) {
			final IndexEntry entry = (IndexEntry) it.next();
			entries.put(entry.getPath(), entry);
		}
		return new TreeEntries(entries);
	}

	@NotNull
	public static IndexReader read(@NotNull Repository repository, @NotNull Cancellation cancellation) {
		try {
			// Resolves to null in a repository without commits; the empty tree then makes every
			// index path count as added.
			return read(repository, repository.resolve("HEAD^{tree}"), cancellation);
		} catch (IOException e) {
			throw new CheckFailedException(e);
		}
	}

	@NotNull
	private static IndexReader read(@NotNull Repository repository, @Nullable ObjectId head, @NotNull Cancellation cancellation) {
		final List entries = new ArrayList();
		final TreeWalk treeWalk = new TreeWalk(repository);
		try {
			final DirCache dirCache = repository.readDirCache();
			// Recursive, so only leaf paths come back, never directories as entries.
			treeWalk.setRecursive(true);
			// Tree 0 is the index and tree 1 is the other tree; the indexes used below depend on
			// this order.
			treeWalk.addTree(new DirCacheIterator(dirCache));
			if (head != null) {
				treeWalk.addTree(head);
			} else {
				treeWalk.addTree(new EmptyTreeIterator());
			}
			IndexEntry previous = null;
			while (treeWalk.next()) {
				// A cancelled read stops here; the operation that asked is being cancelled anyway.
				if (cancellation.isCancelled()) {
					break;
				}
				final VfsPath path = VfsPath.create(treeWalk.getPathString());
				// TreeWalk gives the zero id for a tree that lacks the path; null stands for that
				// from here on.
				final ObjectId indexId = nullIfZero(treeWalk.getObjectId(0));
				final FileMode indexMode = indexId != null ? treeWalk.getFileMode(0) : null;
				final ObjectId headId = nullIfZero(treeWalk.getObjectId(1));
				final FileMode headMode = headId != null ? treeWalk.getFileMode(1) : null;
				final DirCacheIterator index = treeWalk.getTree(0, DirCacheIterator.class);
				final DirCacheEntry dirCacheEntry = index != null ? index.getDirCacheEntry() : null;
				// Conflicting stages of one path come one after another and are merged into one
				// entry, stage n becoming bit 1 << n.
				if (previous != null && dirCacheEntry != null && previous.getPath().equals(path)) {
					previous.setStages(previous.getStages() | (1 << dirCacheEntry.getStage()));
					continue;
				}
				final IndexEntry entry;
				if (dirCacheEntry != null) {
					entry = new IndexEntry(path, treeWalk.getRawPath(), headId, headMode, indexId, indexMode,
							1 << dirCacheEntry.getStage(), dirCacheEntry.isAssumeValid(), dirCacheEntry.isUpdateNeeded(),
							dirCacheEntry.getLastModified(), dirCacheEntry.getCreationTime(), dirCacheEntry.getLength(),
							dirCacheEntry.isSmudged(), ContentDigest.EMPTY);
				} else {
					// A path only in HEAD has stages 0 and no cached stat.
					entry = new IndexEntry(path, treeWalk.getRawPath(), headId, headMode, null, null, 0, false, false, 0, 0, 0,
							false, ContentDigest.EMPTY);
				}
				// headMode and indexMode are set exactly when their ids are, so the comparison
				// below cannot meet a null mode.
				if (headId == null) {
					entry.setChangeKind(dirCacheEntry != null && dirCacheEntry.isIntentToAdd() ? IndexChangeKind.intentToAdd : IndexChangeKind.added);
				} else if (indexId == null) {
					entry.setChangeKind(IndexChangeKind.removed);
				} else if (!headId.equals(indexId) || !headMode.equals(indexMode)) {
					entry.setChangeKind(IndexChangeKind.modified);
				}
				// Entries equal in both trees keep a null change kind.
				entries.add(entry);
				previous = entry;
			}
		} catch (IOException e) {
			throw new CheckFailedException(e);
		} finally {
			// Released even when the read fails or is cancelled.
			treeWalk.release();
		}
		return new IndexReader(entries);
	}

	private static ObjectId nullIfZero(ObjectId id) {
		// Both a null id and the zero id become null.
		return id == null || ObjectId.zeroId().equals(id) ? null : id;
	}

	/**
	 * The entries of an index read next to a tree, by path.
	 */
	static final class TreeEntries {
		@NotNull
		private final Map entries;

		private TreeEntries(@NotNull Map entries) {
			this.entries = entries;
		}

		/**
		 * A map of its own that the caller may change.
		 */
		@NotNull
		public Map getEntries() {
			return entries;
		}
	}
}
