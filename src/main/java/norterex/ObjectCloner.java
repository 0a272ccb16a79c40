package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The class ObjectCloner runs a 2 pass clone operation to clone Persistable objects.
 * The first phase reads all objects into memory. During the second phase all references are resolved properly.
 * The result is an independend copy of the clone source with all objects being copied.
 */
public class ObjectCloner extends AbstractStorage {
  /**
   * The object to be cloned.
   */
  private final Persistable source;
  /**
   * Shared cache for instance resolving.
   */
  private final IdentityKeyMap cache;
  /**
   * Tracks write operations to check, if an object is written twice.
   */
  private final WriteTracker written;
  /**
   * Class resolver to resolve the clones class name into class object.
   */
  private final Resolver resolver;
  /**
   * Flag indicates, if the cloning has been initialized already.
   */
  private boolean initialized;

  /**
   * Creates an independent copy of an object.
   */
  @NotNull
  public static Persistable cloneObject(@NotNull final Persistable originalObject, @NotNull final Resolver resolver) {
    // Storage failures are rethrown unchecked, so callers need no checked exception handling.
    try {
      final ObjectCloner cloner = new ObjectCloner(originalObject, resolver, DEFAULT_OPTIONS);
      cloner.start();
      return cloner.execute();
    } catch (StorageException e) {
      throw new CloneRuntimeException(e);
    }
  }

  /**
   * Internal constructor to clone an object. Each object is represented by an associated horizontal cloner object.
   * The cloner manages the clone operation in two passes.
   *
   * @param source   the object to be cloned.
   * @param resolver class resolver to instantiate copies of objects.
   * @param options  properties used.
   * @see #ObjectCloner(norterex.Persistable, norterex.Resolver, norterex.PropertySource)
   */
  protected ObjectCloner(@NotNull final Persistable source, @NotNull final Resolver resolver, @NotNull final PropertySource options) {
    // A root cloner gets a new write tracker and, because no cache is passed, a new identity
    // cache.
    this(source, null, new WriteTracker(), resolver, options);
  }

  /**
   * Internal constructor to clone an object. Each object is represented by an associated horizontal cloner object.
   * The cloner manages the clone operation in two passes.
   *
   * @param source    the object to be cloned.
   * @param cache     identity cache to resolve cloned references.
   * @param written   check map that traces multiple writes.
   * @param resolver  class resolver to instantiate copies of objects.
   * @param options   properties used.
   * @see #ObjectCloner(norterex.Persistable, norterex.Resolver, norterex.PropertySource)
   */
  protected ObjectCloner(@NotNull final Persistable source, final IdentityKeyMap cache, @NotNull final WriteTracker written, @NotNull final Resolver resolver, @NotNull final PropertySource options) {
    super(options);
    this.source = source;
    this.written = written;
    this.resolver = resolver;
    // Resetting the tracker here means duplicate writes are detected only within one source's
    // writeTo, not across the whole graph.
    this.written.replaceWritten(source);

    this.cache = (cache != null ? cache : new IdentityKeyMap(new HashMap()));
  }

  /**
   * Reads and copies an object via an horizontal cloner.
   * @see norterex.StorageBase#readObject(String)
   * @see #copyElement(Object)
   */
  @Override
  protected Persistable readObject(final String name) throws StorageException {
    // The stored value may be a child cloner or a plain Persistable reference, and copyElement
    // handles both.
    return copyElement(get(name, Object.class));
  }

  /**
   * Reads and copies an object via an horizontal cloner.
   * @see norterex.StorageBase#readRef(String)
   * @see #copyElement(Object)
   */
  @Override
  protected Persistable readRef(final String name) throws StorageException {
    return copyElement(get(name, Object.class));
  }

  /**
   * Reads and copies a collection.
   * @see norterex.StorageBase#readCollection(String, ObjectFilter)
   */
  @Override
  protected Collection readCollection(final String property, final ObjectFilter f) throws StorageException {
    // A stored null collection reads back as null rather than as an empty list.
    final Collection collection = (Collection) get(property, Collection.class);
    if (collection == null) {
      return null;
    } else {
      final List newCollection = new ArrayList(collection.size());
      // check if filter is CopyMode
      if (f instanceof CopyMode) {
        // yes, copy each element
        for (Iterator i = collection.iterator(); i.hasNext();) {
          Object buddy = i.next();
          newCollection.add(copyElement(buddy));
        }
      } else {
        // adopt collection, if type is correct
        for (Iterator i = collection.iterator(); i.hasNext();) {
          Object buddy = i.next();
          if (!f.accepts(buddy)) {
            throw new StorageException("Object '" + buddy + "' is not compatible to " + f.toString());
          }
        }
        newCollection.addAll(collection);
      }
      return newCollection;
    }
  }

  /**
   * Stores the collection AS IS. No copy or clone operation is executed.
   * This method is for symmetry reasons.
   */
  public void putCollection(final String name, final Collection collection) throws StorageException {
    // Marking with VALUE never records anything, but the list is copied so later changes to the
    // caller's collection do not leak into the clone.
    written.markAll(collection, CloneModes.VALUE);
    put(name, (collection != null ? new ArrayList(collection) : (List) null));
  }

  /**
   * Stores a collection by executing the copy operation for each element in the collection.
   */
  public void putCollectionOfObjects(final String name, final Collection collection) throws StorageException {
    // Every element is checked for duplicates before any child cloner is created.
    written.markAll(collection, CloneModes.OBJECT);
    if (collection == null) {
      put(name, null);
    } else {
      final Collection newCollection = new ArrayList(collection.size());
      for (Iterator i = collection.iterator(); i.hasNext();) {
        final Persistable buddy = (Persistable) i.next();
        newCollection.add(copyValue(buddy, CloneModes.OBJECT));
      }
      put(name, newCollection);
    }
  }

  /**
   * Stores an object by executing the copy operation.
   *
   * @see #copyValue(Persistable, CopyMode)
   */
  public void putObject(final String name, final Persistable object) throws StorageException {
    // A null object is stored as null and is not tracked.
    written.mark(object, CloneModes.OBJECT);
    put(name, copyValue(object, CloneModes.OBJECT));
  }

  /**
   * Stores a reference.
   * No copying operation is executed.
   *
   * @see #copyValue(Persistable, CopyMode)
   */
  public void putRef(final String name, final Persistable object) throws StorageException {
    // References are stored uncopied and resolved through the cache at read time, so they point to
    // the clone whenever the target is cloned elsewhere in the graph.
    written.mark(object, CloneModes.REFERENCE);
    put(name, copyValue(object, CloneModes.REFERENCE));
  }

  /**
   * Gets the resolver associated with this cloner object.
   */
  @NotNull
  protected final Resolver getResolver() {
    return resolver;
  }

  /**
   * Gets the source for this cloner object.
   * This object is the original of the object being cloned
   * and placed within a horizontal cloner
   */
  @NotNull
  protected final Persistable getSource() {
    return source;
  }

  /**
   * Clears the cache, links all cloners and resolves the copy of the source object.
   *
   * @throws StorageException
   */
  @NotNull
  public final Persistable execute() throws StorageException {
    // Order matters: start must already have run, linkAll fills the cache with new instances, and
    // only then can resolve read into them.
    cache.clear();
    linkAll();
    return resolve();
  }

  /**
   * Gets the cache associated with this cloner object.
   *
   * @return the cache object.
   */
  protected final IdentityKeyMap getCache() {
    return cache;
  }

  /**
   * Gets the write tracking object.
   */
  @NotNull
  protected final WriteTracker getWritten() {
    return written;
  }

  /**
   * Invokes the writeTo() method of the associated source object
   * with this cloner as writer.
   * This initializes the cloning operation and scans through the complete
   * object structure of the source object.
   *
   * @throws StorageException
   */
  protected final void start() throws StorageException {
    // A second start is logged and ignored, so writeTo never runs twice into the same storage.
    if (initialized) {
      Guard.error("Cloner must be initialized only once.");
      return;
    }
    initialized = true;
    source.writeTo(this);
  }

  /**
   * Resolves the cloned representation of the source object.
   *
   * @throws StorageException
   */
  @NotNull
  protected Persistable resolve() throws StorageException {
    final Persistable result = (Persistable) lookupCached(source);
    // If the source was never registered in the cache, lookupCached returns the source itself;
    // resolving then would read the object into itself.
    if (result == source) {
      throw new StorageException("Internal error.");
    } else {
      try {
        result.readFrom(this);
      } catch (RuntimeException re) {
        throw new StorageException(re);
      }
    }
    return result;
  }

  /**
   * Loads the root object for this clone construct.
   *
   * @throws StorageException
   */
  protected Persistable loadRoot() throws StorageException {
    final String name = resolver.resolveName(source);
    return resolver.resolve(name);
  }

  /**
   * Creates a cloner for a child object that shares the cache,
   * the write tracker and the resolver of this cloner.
   *
   * @see norterex.DeepCopier
   */
  protected Object cloneChild(@NotNull final Persistable current) throws StorageException {
    final ObjectCloner cloner = new ObjectCloner(current, cache, written, resolver, DEFAULT_OPTIONS);
    cloner.start();
    return cloner;
  }

  /**
   * Resolves the result of a vertical cloner (child).
   *
   * @param child the vertical cloner.
   * @throws StorageException
   */
  private Persistable resolveChild(final ObjectCloner child) throws StorageException {
    return child.resolve();
  }

  /**
   * Looks up an object with regard to the cache state.
   *
   * @param original the original object.
   * @return the original or the cached clone of the orginal, if the clone was added to the cache yet.
   */
  private Object lookupCached(Object original) {
    final Object cached = cache.get(original);
    return (cached != null ? cached : original);
  }

  /**
   * Connects the cloning related objects to each other to build the vertical clone hierarchy.
   * After this operation, the identity cache is present, i.e. so that
   * an object may be found during the resolve() operation.
   * It requires to call start() prior calling this method.
   *
   * @throws StorageException
   * @see #start()
   */
  private void linkAll() throws StorageException {
    // register root object
    cache.put(source, loadRoot());

    // create instances for each element and register instance to cache
    List todo = new LinkedList();
    {
      todo.addAll(getValues());
      while (todo.size() > 0) {
        final Object current = todo.remove(0);
        if (current instanceof ObjectCloner) {
          ((ObjectCloner) current).linkAll();
        } else if (current instanceof Collection) {
          todo.addAll((Collection) current);
        }
        // ignore others since not persistables
      }
    }
  }

  /**
   * Resolves a stored element to its copy.
   */
  private Persistable copyElement(final Object element) throws StorageException {
    if (element == null) {
      return null;
    } else {
      if (element instanceof ObjectCloner) {
        return resolveChild((ObjectCloner) element);
      } else if (element instanceof Persistable) {
        // A plain Persistable is a reference; it maps to its clone if one is cached, otherwise to
        // the original itself.
        return (Persistable) lookupCached(element);
      }
      // Only null, child cloners and Persistables may be stored where objects are read.
      throw new StorageException("Invalid element type '" + element.getClass() + "' encountered.");
    }
  }

  /**
   * Copies an object when written by writeTo() operation.
   * If copyMode is CloneModes.OBJECT a clone is created.
   *
   * @param object   the object to be cloned.
   * @param copyMode the copy mode indicates the cloning operation.
   * @throws StorageException
   * @see norterex.CopyMode
   * @see norterex.CloneModes
   */
  private Object copyValue(final Persistable object, final CopyMode copyMode) throws StorageException {
    if (object == null) {
      return null;
    } else {
      // Only OBJECT mode creates a child cloner; any other mode stores the object uncopied as a
      // reference.
      if (copyMode == CloneModes.OBJECT) {
        return cloneChild(object);
      }
      return object;
    }
  }
}
