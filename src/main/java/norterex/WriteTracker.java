package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The class WriteTracker checks, if objects are written twice during recursive save operations.
 * It is possible, that during a save operation objects are traversed more than once.
 * This leads to multiple write operations. A typical example is an object, that is child of multiple parents.
 */
public class WriteTracker {
  private final Set written;

  public WriteTracker() {
    this.written = new HashSet();
  }

  /**
   * Each new cloner resets tracking so that only its own source counts as already written.
   */
  public void replaceWritten(final Persistable newItem) {
    written.clear();
    written.add(newItem);
  }

  /**
   * Only an ObjectFilter that is a CopyMode and equals CloneModes.OBJECT marks elements; every
   * element must be a Persistable.
   */
  public void markAll(final Collection collection, final ObjectFilter copyMode) throws StorageException {
     // empty collection (null)?
    if (collection == null) {
      return;
    }
    // only copy modes are tracked
    if (copyMode instanceof CopyMode) {
      // only mark elements of collections copied as objects (CloneModes.OBJECT)
      if (copyMode == CloneModes.OBJECT) {
        for (final Iterator i = collection.iterator(); i.hasNext(); ) {
          final Object o = i.next();
          markOnce((Persistable) o);
        }
      }
    }
  }

  public void mark(final Persistable object, final CopyMode copyMode) throws StorageException {
    // write on empty object?
    if (object == null) {
      return;
    }
    // only track objects copied as objects (CloneModes.OBJECT)
    if (copyMode != CloneModes.OBJECT) {
      return;
    }
    markOnce(object);
  }

  /**
   * Throws on the second sighting of the same object; equality follows the element's equals and
   * hashCode.
   */
  private void markOnce(final Persistable object) throws StorageException {
    // warn if object already written
    if (written.contains(object)) {
      throw new StorageException("Object '" + object + "' has been written twice.");
    }
    written.add(object);
  }
}
