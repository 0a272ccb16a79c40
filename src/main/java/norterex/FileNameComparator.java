package norterex;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
  final DirectoryBrowser owner;

  FileNameComparator( DirectoryBrowser owner ) {
    super();
    this.owner = owner;
  }

  /**
   * Compares by name only, so same-named files in different directories compare as equal.
   */
  public int compareNames(File domainOrNil1, File domainOrNil2)
  {
    return Equality.compare(domainOrNil1.getName(), domainOrNil2.getName());
  }

  public int compare(Object object1, Object object2)
  {
    return compareNames((File)object1, (File)object2);
  }
}
