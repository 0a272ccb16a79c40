package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;

public class RenameCollector {
  static {
    // Runs once on class load and changes the JVM-wide default locale, not just this class's.
    Locale.setDefault(Locale.ENGLISH);
  }

  final RenameDetector detector;
  private final HashMap oldPathsByNewPath;
  private final HashMap oldIdsByNewPath;

  /**
   * TreeSet keeps added directory paths in sorted order.
   */
  final SortedSet addedPaths;

  public RenameCollector(GitSvnRepository repository) {
    detector = new RenameDetector(repository.getGitRepository());
    oldPathsByNewPath = new HashMap();
    oldIdsByNewPath = new HashMap();
    addedPaths = new TreeSet();
  }

  public HashMap getOldPathsByNewPath() {
    return oldPathsByNewPath;
  }

  public HashMap getOldIdsByNewPath() {
    return oldIdsByNewPath;
  }

  public SortedSet getAddedPaths() {
    return addedPaths;
  }

  public void walkRenames(TreeWalker treeWalk) throws VcsException {
    // RenameVisitor reads sides 0 and 1 only, so exactly two trees are required.
    LogHolder.checkEquals(2, treeWalk.getTreeCount());
    treeWalk.addListener(new RenameVisitor(this));
    treeWalk.start();
  }

  boolean isFileEntry(TreeSide side) {
    if (side.isAbsent()) return false;
    final FileKind kind = side.getKind();
    return kind != null && kind.isFile() && kind != FileKind.GITLINK;
  }

  @SneakyThrows
  public Map detectRenames() {
    // Both maps are cleared first so a repeated call does not keep pairs from an earlier
    // detection.
    oldPathsByNewPath.clear();
    oldIdsByNewPath.clear();
    List diffEntries;
    try {
      diffEntries = detector.compute();
    } catch (IOException e) {
      throw VcsException.wrap(e);
    }
    for (Iterator iterator = diffEntries.iterator(); iterator.hasNext();) {
      DiffEntry entry = (DiffEntry) iterator.next();
      // COPY entries are recorded like renames, so a new path may map to an old path that still
      // exists.
      if (entry.getChangeType() == DiffEntry.ChangeType.RENAME ||
          entry.getChangeType() == DiffEntry.ChangeType.COPY)
      {
        String newPath = entry.getNewPath();
        oldPathsByNewPath.put(newPath, entry.getOldPath());
        // The same new path key is used in both maps, so they always hold the same key set.
        oldIdsByNewPath.put(newPath, ObjectKey.fromNullable(entry.getOldId().toObjectId()));
      }
    }
    return oldPathsByNewPath;
  }
}
