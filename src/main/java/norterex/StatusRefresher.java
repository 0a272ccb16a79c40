package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the index of a repository after its files were rewritten: entries whose file still
 * has the content the index records get the file's new size and time, so that later status scans
 * do not take them for modified.
 */
final class StatusRefresher {
   @NotNull
   private final File workTree;

   private StatusRefresher(@NotNull File workTree) {
      this.workTree = workTree;
   }

   @NotNull
   public static StatusRefresher forProject(@NotNull ProjectContext project) {
      if (project == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      return new StatusRefresher(project.getRootDirectory());
   }

   public void refresh() throws OperationException {
      final Repository repository;
      try {
         // setMustExist makes the build fail with an IOException when no repository is there.
         repository = new FileRepositoryBuilder().setWorkTree(workTree).setMustExist(true).build();
      }
      catch (IOException e) {
         throw new OperationException("Could not open the repository at '" + workTree + "': " + e.getMessage());
      }
      try {
         // The index is held locked for the whole walk; unlock in finally releases it on every
         // path.
         final DirCache index = repository.lockDirCache();
         try {
            boolean changed = false;
            final TreeWalk walk = new TreeWalk(repository);
            // Recursive, so each file is compared on its own rather than per directory.
            walk.setRecursive(true);
            walk.addTree(new DirCacheIterator(index));
            walk.addTree(new FileTreeIterator(repository));
            while (walk.next()) {
               // Tree 0 is the index and tree 1 the working tree, in the order they were added.
               final DirCacheIterator indexIterator = walk.getTree(0, DirCacheIterator.class);
               final FileTreeIterator fileIterator = walk.getTree(1, FileTreeIterator.class);
               // Only entries with a file on disk can be refreshed; conflict stages are left alone.
               if (indexIterator == null || fileIterator == null) {
                  continue;
               }
               final DirCacheEntry entry = indexIterator.getDirCacheEntry();
               if (entry == null || entry.getStage() != DirCacheEntry.STAGE_0) {
                  continue;
               }
               // Matching time and size need no content check.
               if (entry.getLastModified() == fileIterator.getEntryLastModified()
                   && entry.getLength() == fileIterator.getEntryLength()) {
                  continue;
               }
               // The content check gives new stat data only to entries whose file still has the
               // recorded content. Changed files keep the old data and still show as modified.
               if (!fileIterator.isModified(entry, true)) {
                  entry.setLastModified(fileIterator.getEntryLastModified());
                  entry.setLength(fileIterator.getEntryLength());
                  changed = true;
               }
            }
            // Written only when an entry changed; write and commit together replace the index on
            // disk.
            if (changed) {
               index.write();
               index.commit();
            }
         }
         finally {
            index.unlock();
         }
      }
      catch (IOException e) {
         throw new OperationException("Could not refresh the index of '" + workTree + "': " + e.getMessage());
      }
      finally {
         // Closed on every path, including failures.
         repository.close();
      }
   }
}
