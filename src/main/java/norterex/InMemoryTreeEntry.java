package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Plain tree entry. isDirectory() is always false here, while getType() gives the kind of the
 * node.
 */
public class InMemoryTreeEntry  implements Comparable, TreeSide
{
  private ObjectKey objectId;
  private String name;
  private boolean executable;
  private FileKind type;
  private Map properties;

  /**
   * Makes a TREE entry with a null name.
   */
  public InMemoryTreeEntry()
  {
    this(false);
  }

  public InMemoryTreeEntry(boolean isFile) {
    this(null, isFile);
  }

  public InMemoryTreeEntry(String entryName, boolean isFile)
  {
    name = entryName;
    objectId = null;
    executable = false;
    type = isFile ? FileKind.FILE : FileKind.TREE;
    properties = new HashMap();
  }

  /**
   * Uses the same '/' suffix rule as sortEntries, but compares with String.compareTo and not on
   * encoded bytes.
   */
  public int compareByPath(InMemoryTreeEntry entry) {
    if (this == entry) {
      return 0;
    }
    if (entry == null) {
      return 1;
    }
    // Directories compare with a trailing '/': tree "a" becomes "a/" and sorts after file "a.txt",
    // because '/' comes after '.'.
    String pathname1 = type.isDirectory() ? name + '/' : name,
      pathname2 = entry.getType().isDirectory() ? entry.name + '/' : entry.name;

    return pathname1.compareTo(pathname2);
  }

  public void setObjectId(ObjectKey objectId) {
    this.objectId = objectId;
  }

  public TreeSide copy() {
    // The copy starts as a TREE entry; setType runs before setExecutable, whose check reads the
    // type.
    InMemoryTreeEntry treeEntry = new InMemoryTreeEntry();
    treeEntry.setObjectId(getObjectId());
    treeEntry.setName(getName());
    treeEntry.setType(getType());
    treeEntry.setExecutable(isExecutable());
    // A new map, so the copy's properties can change apart from the source; the values are shared.
    treeEntry.properties = new HashMap(getProperties());
    return treeEntry;
  }

  public ObjectKey getObjectId() {
    return objectId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @NotNull
  public FileKind getType() {
    return type;
  }

  public boolean isDirectory() {
    return false;
  }

  @NotNull
  public Map getProperties() {
    return properties;
  }


  public void setExecutable(boolean executable) {
    // Only entries whose type reports isDirectory() may be set executable.
    LogHolder.check(!executable || type.isDirectory());
    this.executable = executable;
  }

  public void setType(FileKind type) {
    this.type = type;
  }

  public boolean isExecutable() {
    return executable;
  }

  public String toString() {
    return name;
  }

  /**
   * Any argument that is not an InMemoryTreeEntry throws ClassCastException.
   */
  public int compareTo(Object o) {
    return compareByPath((InMemoryTreeEntry) o);
  }

}
