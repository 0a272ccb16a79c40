package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

/**
 * In-memory tree node. Children keep the order they were added in until serializeTree sorts a
 * copy.
 */
public class TreeDirectory extends InMemoryTreeEntry implements Iterable {
  private final ArrayList children = new ArrayList();

  public TreeDirectory() {
    super(false);
    setObjectId(null);
    setName("");
  }

  public Iterator iterator() {
    return children.iterator();
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  public void addChild(TreeSide entry) {
    children.add(entry);
  }

  public void removeChild(TreeSide entry) {
    children.remove(entry);
  }

  public void removeChildNamed(String name) {
    TreeSide entry = findChild(name);

    if (entry != null) {
      removeChild(entry);
    }
  }

  public TreeDirectory addSubdirectory(String name) {
    TreeDirectory child = new TreeDirectory();
    child.setName(name);
    child.setExecutable(false);
    child.setObjectId(null);
    children.add(child);
    return child;
  }

  /**
   * Returns null when the name exists with a different type; callers must check for it.
   */
  public TreeDirectory getOrCreateDirectory(String name) {
    TreeSide entry = findChild(name);

    if (entry != null) {
      return entry.getType() == FileKind.TREE ? (TreeDirectory) entry : null;
    }
    return addSubdirectory(name);
  }

  public InMemoryTreeEntry addFile(String name) {
    InMemoryTreeEntry child = new InMemoryTreeEntry(name, true);
    children.add(child);
    return child;
  }

  public InMemoryTreeEntry getOrCreateFile(String name) {
    TreeSide entry = findChild(name);

    if (entry != null) {
      return entry.getType() == FileKind.FILE ? (InMemoryTreeEntry) entry : null;
    }
    return addFile(name);
  }

  public TreeSide findChild(String name) {
    for (int i = 0; i < children.size(); i++) {
      TreeSide treeEntry = (TreeSide) children.get(i);

      if (treeEntry.getName().equals(name)) {
        return treeEntry;
      }
    }
    return null;
  }

  public ObjectKey writeTree(GitSvnRepository context) {
    return writeTree(context, false, false);
  }

  @SneakyThrows
  public ObjectKey writeTree(GitSvnRepository context, boolean isOnlyFiles, boolean isRecursive) {
    if (isRecursive) {
      for (Iterator i = children.iterator(); i.hasNext();) {
        TreeSide se = (TreeSide) i.next();
        if (se instanceof TreeDirectory) {
          TreeDirectory td = (TreeDirectory) se;
          td.writeTree(context, isOnlyFiles, isRecursive);
        }
      }
    }

    ObjectInserter mEx = context.getRepository().newObjectInserter();
    byte bytes[] = serializeTree(isOnlyFiles, context.getByteDecoder());
    ObjectId objectId = null;
    try {
      objectId = mEx.insert(Constants.OBJ_TREE, bytes);
    } catch (IOException e) {
      throw VcsException.wrap(e);
    }
    ObjectKey objectKey = ObjectKey.fromNullable(objectId);
    setObjectId(objectKey);
    return objectKey;
  }

  @SneakyThrows
  public byte[] serializeTree(boolean onlyFiles, ByteLineDecoder encoding)
  {
    ByteArrayOutputStream mEx = new ByteArrayOutputStream();

    List entries = new ArrayList(children);
    sortEntries(encoding, entries);
    for (Iterator i = entries.iterator(); i.hasNext();) {
      TreeSide se = (TreeSide)i.next();
      ObjectKey oid = se.getObjectId();
      // With onlyFiles set, entries that have no object id yet are left out.
      if (onlyFiles && oid == null) {
        continue;
      }
      FileMode mode = toFileMode(se);
      String name = se.getName();
      LogHolder.checkNotNull(oid);
      LogHolder.checkNotNull(name);
      try {
        mode.copyTo(mEx);
        mEx.write((byte) ' ');
        mEx.write(encoding.encode(name));
        mEx.write(0);
        if (oid != null) {
          oid.writeRawTo(mEx);
        } else {
          ObjectKey.zero().writeRawTo(mEx);
        }
      } catch (IOException e) {
        throw VcsException.wrap(e);
      }
    }
    return mEx.toByteArray();
  }

  /**
   * Sort keys are the encoded names, with '/' appended to directories. For example, the directory
   * "a" becomes "a/", which sorts after the file "a.txt" because '/' (0x2F) is greater than '.'
   * (0x2E).
   */
  private static void sortEntries(ByteLineDecoder encoding, List entries) throws VcsException
  {
    HashMap keys = new HashMap();

    for (Iterator i = entries.iterator(); i.hasNext();) {
      TreeSide se = (TreeSide)i.next();
      byte bytes[] = encoding.
        encode(se.getType().isDirectory() ? se.getName() + '/' : se.getName());
      keys.put(se, bytes);
    }

    Collections.sort(entries, new EntryComparator(keys));
  }

  
  /**
   * Bytes are compared as unsigned values, and on a common prefix the shorter array sorts first.
   * For example, 0x80 comes after 0x7F, not before it.
   */
  static int compareBytes(final byte[] ak, final byte[] bk) {
    int len = Math.min(ak.length, bk.length);
    for (int i = 0; i < len; ++i) {
      if (ak[i] != bk[i])
        return compareUnsignedByte(ak[i], bk[i]);
    }

    if (ak.length == bk.length)
      return 0;
    return ak.length < bk.length ? -1 : 1;
  }
  private static int compareUnsignedByte(final byte x, final byte y)
  {
    return (0xff & x) - (0xff & y);
  }

  @SneakyThrows
  public void readTree(GitSvnRepository context, ObjectKey key, boolean recursive) {
    Repository repository = context.getRepository();
    ByteLineDecoder encoding = context.getByteDecoder();
    setObjectId(key);
    TreeWalk tree = new TreeWalk(repository);
    tree.reset();
    try {
      tree.addTree(ObjectKey.toObjectId(key));
    } catch (IOException e) {
      throw new VcsException("Cannot parse tree " + key, e);
    }
    tree.setRecursive(false);
    tree.setFilter(TreeFilter.ALL);

    try {
      while (tree.next()) {
        String name = PathUtil.normalize(encoding.decode(tree.getRawPath()));
        FileMode mode = tree.getFileMode(0);
        ObjectKey oid = ObjectKey.fromNullable(tree.getObjectId(0));
        InMemoryTreeEntry c = mode == FileMode.TREE ? new TreeDirectory() : new InMemoryTreeEntry();
        c.setName(name);
        c.setObjectId(oid);
        setTypeFromMode(c, mode);
        if (c.getType().isTree() && !FileMode.TREE.equals(mode)) {
          LogHolder.getLogger().info("A record with mode " + mode.toString() +
              " is considered as \"tree\" in " + key);
        }
        addChild(c);
      }
    } catch (IOException e) {
      throw VcsException.wrap(e);
    }

    if (recursive) {
      for (Iterator i = children.iterator(); i.hasNext();) {
        TreeSide se = (TreeSide) i.next();
        if (!(se instanceof TreeDirectory)) {
          continue;
        }
        TreeDirectory treeDirectory = (TreeDirectory) se;
        //noinspection RecursiveMethodCall
        treeDirectory.readTree(context, treeDirectory.getObjectId(), recursive);
      }
    }
  }

  public int size() {
    return children.size();
  }

  public void sort(Comparator comparator)
  {
    Collections.sort(children, comparator);
  }

  private static void setTypeFromMode(TreeSide entry, FileMode fm) {
    if (fm == FileMode.REGULAR_FILE) {
      entry.setType(FileKind.FILE);
      entry.setExecutable(false);
    } else if (fm == FileMode.EXECUTABLE_FILE) {
      entry.setType(FileKind.FILE);
      entry.setExecutable(true);
    } else if (fm == FileMode.SYMLINK) {
      entry.setType(FileKind.SYMLINK);
    } else if (fm == FileMode.TREE) {
      entry.setType(FileKind.TREE);
    } else if (fm == FileMode.GITLINK) {
      entry.setType(FileKind.GITLINK);
    } else {
      // A mode other than these five is refused with an exception.
      throw new UnsupportedOperationException();
    }
  }

  private static FileMode toFileMode(TreeSide entry) {
    FileKind type = entry.getType();
    if (type == FileKind.FILE) {
      return entry.isExecutable() ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
    } else if (type == FileKind.SYMLINK) {
      return FileMode.SYMLINK;
    } else if (type == FileKind.TREE) {
      return FileMode.TREE;
    } else if (type == FileKind.GITLINK) {
      return FileMode.GITLINK;
    }
    throw new UnsupportedOperationException();
  }
}
