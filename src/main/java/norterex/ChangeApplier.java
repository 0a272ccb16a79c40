package norterex;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;

/**
 * Writes index entries into the index of a repository that is accessed directly: each entry
 * replaces the one at its path and stage, or is added; the other entries stay.
 */
final class ChangeApplier {

	static final ChangeApplier DEFAULT = new ChangeApplier();

	private ChangeApplier() {
	}

	/**
	 * The index stays locked while the entries are written, and the new index is visible only
	 * once all of them are.
	 */
	@SneakyThrows
	void apply(GitSvnRepository repo, List entries) {
		// The lock is taken before the editor is made, so no other writer changes the index while
		// the edits are built.
		DirCache dirCache = repo.getRepository().lockDirCache();
		try {
			DirCacheEditor editor = dirCache.editor();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				final DirCacheEntry entry = (DirCacheEntry) iterator.next();
				// The edit finds the entry by the path and stage of the given one; only mode, id,
				// length and time are copied onto it.
				editor.add(new DirCacheEditor.PathEdit(entry) {
					public void apply(DirCacheEntry existing) {
						existing.setFileMode(entry.getFileMode());
						existing.setObjectId(entry.getObjectId());
						existing.setLength(entry.getLength());
						existing.setLastModified(entry.getLastModified());
					}
				});
			}
			// Writes the edited index and commits the lock file; nothing is written if an edit
			// fails before this.
			editor.commit();
		} catch (java.io.IOException e) {
			// @SneakyThrows lets the wrapped exception leave without a throws clause.
			throw VcsException.wrap(e);
		} finally {
			// Releases the lock when writing fails; after a successful commit no lock remains to
			// release.
			dirCache.unlock();
		}
	}
}
