package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The files a commit of the log changed, as the log's file list shows them: the commit compared
 * with its first parent, or, for two selected commits, the earlier one compared with the later.
 */
final class CommitFilesInput implements FileListInput {
  private static final LogSink LOG = LogManager.getLogSink("norterex.log.files");

  @NotNull
  private final List parents;
  @NotNull
  private final List children;
  @NotNull
  private final CommitId commitId;

  /**
   * The files of the commit against its parents; the children are those the log shows for it.
   */
  CommitFilesInput(@NotNull List parents, @NotNull List children, @NotNull CommitId commitId) {
    this.parents = parents;
    this.children = children;
    this.commitId = commitId;
  }

  /**
   * The files of a commit compared with another one, the later, which stands as its only parent.
   */
  CommitFilesInput(@NotNull List parents, @NotNull CommitId later, @NotNull CommitId commitId) {
    this.parents = parents;
    this.children = Collections.singletonList(later);
    this.commitId = commitId;
  }

  @NotNull
  public List<? extends ChangedFileRow> loadItems(@NotNull CacheDir repository, @NotNull RepositoryCache repositoryCache) {
    // The repository taken from the cache is released in the finally block, on success and on
    // failure alike.
    LocalGitRepository git = (LocalGitRepository) repositoryCache.get(repository.getRoot());
    try {
      return loadChanges(git.getRepository());
    } catch (IOException e) {
      // A read failure is logged, and an empty list is returned so that the view shows no files
      // instead of failing.
      LOG.warn("Files of " + commitId + " could not be read.", e);
      return new ArrayList<ChangedFileRow>();
    } finally {
      git.release();
    }
  }

  @NotNull
  private List<ChangedFileRow> loadChanges(@NotNull Repository repository) throws IOException {
    ObjectReader reader = repository.newObjectReader();
    RevWalk revWalk = new RevWalk(reader);
    TreeWalk walk = new TreeWalk(reader);
    try {
      walk.setRecursive(true);
      // With no parents, the commit is compared with the empty tree, so every file it holds shows
      // as added.
      if (parents.isEmpty()) {
        walk.addTree(new EmptyTreeIterator());
      } else {
        // Only the first parent is compared. For a merge, files changed only through other parents
        // are not listed.
        RevCommit parent = revWalk.parseCommit(((CommitId) parents.get(0)).toObjectId());
        walk.addTree(new CanonicalTreeParser(null, reader, parent.getTree()));
      }
      RevCommit commit = revWalk.parseCommit(commitId.toObjectId());
      // The order matters: the parent is tree 0 and the commit is tree 1, so scan reports old
      // paths from the parent and new paths from the commit.
      walk.addTree(new CanonicalTreeParser(null, reader, commit.getTree()));

      List<ChangedFileRow> items = new ArrayList<ChangedFileRow>();
      // Renames show as one Renamed file with its old path, not as a deletion and an addition.
      RenameDetector renames = new RenameDetector(repository);
      renames.addAll(DiffEntry.scan(walk));
      for (Iterator<DiffEntry> it = renames.compute(reader, null).iterator(); it.hasNext(); ) {
        ChangedFileRow node = createNode(it.next());
        node.setCommit(commitId);
        // The revision the file is compared with, where it stood before the change.
        if (!parents.isEmpty() && node.getStatusKind() != ChangeKind.ADDED) {
          node.addChild(new ParentChange((CommitId) parents.get(0), node.getStatusKind()));
        }
        items.add(node);
      }
      return items;
    } finally {
      // The reader is shared by both walks and the tree parsers, so it is released last.
      walk.release();
      revWalk.release();
      reader.release();
    }
  }

  @NotNull
  private static ChangedFileRow createNode(@NotNull DiffEntry entry) {
    // For a deletion, the new side is empty, so the path and the mode come from the old side.
    boolean deleted = entry.getChangeType() == DiffEntry.ChangeType.DELETE;
    String path = deleted ? entry.getOldPath() : entry.getNewPath();
    FileMode mode = deleted ? entry.getOldMode() : entry.getNewMode();
    ChangedFileRow node = new ChangedFileRow(VfsPath.create(path),
                                       mode == FileMode.GITLINK ? FileType.SUBMODULE : FileType.FILE);
    node.setNewPath(kindOf(entry.getChangeType()));
    node.setPath(CommitIds.of(entry.getNewId().toObjectId()));
    // An added file has no old blob, so the old id is set only for the other kinds.
    if (entry.getChangeType() != DiffEntry.ChangeType.ADD) {
      node.setOldPath(CommitIds.of(entry.getOldId().toObjectId()));
    }
    if (entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY) {
      // The score runs from 0 to 100. A score of 85, for example, becomes 0.85.
      node.setRenameInfo(new RenameInfo(VfsPath.create(entry.getOldPath()), entry.getScore() / 100.0));
    }
    return node;
  }

  @NotNull
  private static ChangeKind kindOf(@NotNull DiffEntry.ChangeType type) {
    switch (type) {
      case ADD:
        return ChangeKind.ADDED;
      case DELETE:
        return ChangeKind.DELETED;
      case RENAME:
        return ChangeKind.RENAMED;
      case COPY:
        return ChangeKind.COPIED;
      // Any other type, MODIFY included, counts as modified.
      default:
        return ChangeKind.MODIFIED;
    }
  }

  @Override
  public String toString() {
    return "Files of " + commitId + " against " + parents + ", children " + children;
  }
}
