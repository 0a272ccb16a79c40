package norterex;

import java.util.Comparator;

/**
 * Orders changes by the caption of getRef(true). owner is not consulted, and the captions are
 * passed to Equality as Comparable.
 */
class ChangeNameComparator implements Comparator {
  final RepoDirectoryNode owner;

  ChangeNameComparator(RepoDirectoryNode arg) {
    owner = arg;
  }

  public int compareChanges(FileChange a, FileChange b) {
    String captionA = a.getRef(true).getCaption();
    String captionB = b.getRef(true).getCaption();
    return Equality.compare(captionA, captionB);
  }

  public int compare(Object a, Object b) {
    return compareChanges((FileChange) a, (FileChange) b);
  }
}
