package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes settings files: Persistable object graphs are stored as XML, one element per
 * object named as the resolver registers its class, holding one child element per written
 * property. Objects written with writePersistable carry an id that references written with
 * writePersistableNew point to.
 */
public final class XmlUtils {

  /**
   * Element names of the property elements. A class registered under one of these names would be
   * taken for a property by createObjects and readCollection.
   */
  private static final String TYPE_STRING = "s";
  private static final String TYPE_BOOLEAN = "b";
  private static final String TYPE_INTEGER = "i";
  private static final String TYPE_LONG = "l";
  private static final String TYPE_NULL = "null";
  private static final String TYPE_OBJECT = "o";
  private static final String TYPE_REF = "r";
  private static final String TYPE_COLLECTION = "c";
  /**
   * k holds a property's name, v its value, and id the number of an object.
   */
  private static final String KEY = "k";
  private static final String VALUE = "v";
  private static final String ID = "id";

  private XmlUtils() {
  }

  /**
   * Reads the whole file as UTF-8 text. A missing file throws FileNotFoundException, any other
   * read failure XmlException.
   */
  @NotNull
  public static String readFile(@NotNull final File file) throws FileNotFoundException, XmlException {
    // Checked first, so a missing path, or one that is not a regular file, gives
    // FileNotFoundException and not XmlException.
    if (!file.isFile()) {
      throw new FileNotFoundException(file.getAbsolutePath());
    }
    try {
      final InputStream stream = new FileInputStream(file);
      try {
        // Decoded as UTF-8 whatever the file's XML declaration says.
        return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
      } finally {
        stream.close();
      }
    } catch (FileNotFoundException e) {
      // Rethrown unchanged, because the IOException catch below would otherwise wrap it.
      throw e;
    } catch (IOException e) {
      throw new XmlException(e);
    }
  }

  /**
   * Writes the text to a temporary file beside the target and moves it over the target, so a
   * failed write leaves the old file intact.
   */
  public static void writeFile(@NotNull final String text, @NotNull final File file, @NotNull final String encoding) throws IOException {
    final File parent = file.getAbsoluteFile().getParentFile();
    // Missing parent directories are created. If mkdirs fails while the directory is still absent,
    // the write stops here.
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Could not create directory " + parent);
    }
    // The temporary file sits beside the target, e.g. settings.xml.tmp next to settings.xml, so
    // the rename stays in one directory. A leftover .tmp file is overwritten.
    final File temp = new File(parent, file.getName() + ".tmp");
    final Writer writer = new OutputStreamWriter(new FileOutputStream(temp), encoding);
    try {
      writer.write(text);
    } finally {
      // Closed before the rename, so all text has reached the temporary file.
      writer.close();
    }
    // The old file is deleted first, because File.renameTo does not replace an existing file on
    // every platform.
    if (file.exists() && !file.delete()) {
      // The temporary file is removed when the old file cannot be replaced.
      temp.delete();
      throw new IOException("Could not replace " + file);
    }
    if (!temp.renameTo(file)) {
      throw new IOException("Could not rename " + temp + " to " + file);
    }
  }

  /**
   * Serializes the object with the descriptor's names, the descriptor also supplying the
   * attributes (like the path mapper) that the objects look up.
   */
  @NotNull
  public static String serializeWithReader(@NotNull final Persistable object, @NotNull final String rootName,
                                           @NotNull final SettingsDescriptor descriptor) throws StorageException {
    // The descriptor serves as both the resolver and the source of options.
    return serialize(object, rootName, descriptor, descriptor);
  }

  @NotNull
  public static String serializeWithRegistry(@NotNull final Persistable object, @NotNull final String rootName,
                                             @NotNull final Resolver resolver) throws StorageException {
    return serialize(object, rootName, resolver, optionsOf(resolver));
  }

  @NotNull
  public static Object deserializeWithReader(@NotNull final String xml, @NotNull final SettingsDescriptor descriptor,
                                             @NotNull final StorageErrorHandler errorHandler) throws StorageException, XmlException {
    return deserialize(xml, descriptor, descriptor, errorHandler);
  }

  @NotNull
  public static Object deserializeWithRegistry(@NotNull final String xml, @NotNull final Resolver resolver,
                                               @NotNull final StorageErrorHandler errorHandler) throws StorageException, XmlException {
    return deserialize(xml, resolver, optionsOf(resolver), errorHandler);
  }

  private static PropertySource optionsOf(final Resolver resolver) {
    // A resolver that is not also a PropertySource gets the default options.
    return resolver instanceof PropertySource ? (PropertySource) resolver : StorageBase.DEFAULT_OPTIONS;
  }

  private static String serialize(final Persistable object, final String rootName, final Resolver resolver,
                                  final PropertySource options) throws StorageException {
    // The object element is the single child of the root; deserialize reads only the first child.
    final XmlNode root = new XmlElement(rootName);
    // One Ids per call, so numbers start at 1 in every file and references within one file match.
    final XmlWriteStorage storage = new XmlWriteStorage(options, resolver, new Ids());
    root.addChild(storage.writeObjectElement(object));

    final XmlDocument document = new XmlDocument();
    document.setRoot(root);
    final StringWriter text = new StringWriter();
    try {
      // Indents with tabs and declares UTF-8, the encoding readFile decodes with.
      final XmlWriter writer = new XmlWriter(text, "\t", true, "UTF-8");
      writer.write(document);
      writer.flush();
    } catch (IOException e) {
      // A failure while writing into the in-memory text is reported as a storage failure.
      throw new StorageException(e);
    }
    return text.toString();
  }

  private static Object deserialize(final String xml, final Resolver resolver, final PropertySource options,
                                    final StorageErrorHandler errorHandler) throws StorageException, XmlException {
    // The text is turned back into UTF-8 bytes for the parser, matching the declared encoding.
    final XmlDocument document = new XmlElementReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).parse();
    if (document == null || document.getRoot() == null) {
      throw new XmlException("The file holds no XML element.");
    }
    final Iterator children = document.getRoot().childIterator();
    // Only the first child of the root is read; any further children are ignored.
    if (!children.hasNext()) {
      throw new XmlException("The element '" + document.getRoot().getName() + "' holds no object.");
    }
    final XmlNode element = (XmlNode) children.next();
    final Map objectsById = new HashMap();
    // All instances are created before any is read, so a reference to an object later in the file
    // still resolves.
    createObjects(element, resolver, objectsById);
    final Persistable result = new XmlReadStorage(element, options, resolver, objectsById, errorHandler).readObjectElement(element);
    if (result == null) {
      throw new StorageException("The element '" + element.getName() + "' is not read.");
    }
    return result;
  }

  /**
   * First pass: creates an empty instance for each object element with an id, so references can be
   * resolved whatever the order of the elements.
   */
  private static void createObjects(final XmlNode element, final Resolver resolver, final Map objectsById) throws StorageException {
    final String id = element.getAttribute(ID);
    // A reference's r element also carries an id, so only elements that are not property elements
    // are registered.
    if (id != null && !isPropertyElement(element.getName())) {
      if (isIgnored(resolver, element.getName())) {
        // An ignored element and everything below it get no instance. References to them later
        // read as null.
        return;
      }
      // A later element with the same id replaces the earlier instance.
      objectsById.put(id, resolver.resolve(element.getName()));
    }
    // Property elements are walked too, since nested objects sit inside them.
    for (Iterator i = element.childIterator(); i.hasNext();) {
      createObjects((XmlNode) i.next(), resolver, objectsById);
    }
  }

  private static boolean isPropertyElement(final String name) {
    return TYPE_STRING.equals(name) || TYPE_BOOLEAN.equals(name) || TYPE_INTEGER.equals(name) || TYPE_LONG.equals(name)
        || TYPE_NULL.equals(name) || TYPE_OBJECT.equals(name) || TYPE_REF.equals(name) || TYPE_COLLECTION.equals(name);
  }

  private static boolean isIgnored(final Resolver resolver, final String name) {
    return resolver instanceof SettingsDescriptor && ((SettingsDescriptor) resolver).isIgnored(name);
  }

  /**
   * Line breaks, tabs and backslashes are escaped, because attribute values lose them otherwise.
   */
  private static String encode(final String value) {
    // e.g. the value a, tab, b is written as the four characters a\tb.
    final StringBuilder builder = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      switch (c) {
        // Backslashes are doubled, so a literal backslash followed by n is not read back as a line
        // break.
        case '\\':
          builder.append("\\\\");
          break;
        case '\n':
          builder.append("\\n");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\t':
          builder.append("\\t");
          break;
        default:
          builder.append(c);
      }
    }
    return builder.toString();
  }

  private static String decode(final String value) {
    // Values without a backslash hold no escapes and are returned unchanged.
    if (value.indexOf('\\') < 0) {
      return value;
    }
    final StringBuilder builder = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      // A lone backslash at the end has nothing to escape and is kept as it is.
      if (c == '\\' && i + 1 < value.length()) {
        final char next = value.charAt(++i);
        // Any other escaped character stands for itself, so a doubled backslash gives one.
        builder.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 't' ? '\t' : next);
      } else {
        builder.append(c);
      }
    }
    return builder.toString();
  }

  /**
   * Numbers the objects of one file by identity.
   */
  private static final class Ids {
    /**
     * Keyed by identity, so two equal but distinct objects get their own ids and elements.
     */
    private final IdentityKeyMap ids = new IdentityKeyMap();
    private int next = 1;

    String idOf(final Persistable object) {
      String id = (String) ids.get(object);
      if (id == null) {
        // Numbers count from 1 in the order objects are first met. The root object gets 1.
        id = String.valueOf(next++);
        ids.put(object, id);
      }
      return id;
    }
  }

  /**
   * Collects the properties one object writes as child elements of its element.
   */
  private static final class XmlWriteStorage extends StorageBase {
    private final Resolver resolver;
    private final Ids ids;
    private XmlNode element;

    XmlWriteStorage(final PropertySource options, final Resolver resolver, final Ids ids) {
      super(options);
      this.resolver = resolver;
      this.ids = ids;
    }

    XmlNode writeObjectElement(final Persistable object) throws StorageException {
      // The element is named as the resolver registers the object's class; reading resolves that
      // name back.
      final XmlNode objectElement = new XmlElement(resolver.resolveName(object));
      // Every object element gets an id, so a putRef elsewhere in the file can point at it.
      objectElement.setAttribute(ID, ids.idOf(object));
      // Each object writes into a fresh storage bound to its own element, while ids are shared
      // across the whole file.
      final XmlWriteStorage child = new XmlWriteStorage(getOptions(), resolver, ids);
      child.element = objectElement;
      object.writeTo(child);
      return objectElement;
    }

    private XmlNode property(final String type, final String name) {
      final XmlNode node = new XmlElement(type);
      if (name != null) {
        // Items of a collection have no key; only properties carry their name in k.
        node.setAttribute(KEY, name);
      }
      element.addChild(node);
      return node;
    }

    private void putValue(final String type, final String name, final Object value) {
      if (value == null) {
        property(TYPE_NULL, name);
      } else {
        // Only strings are escaped. Numbers and booleans are written with toString, e.g. 42 or
        // true.
        property(type, name).setAttribute(VALUE, type.equals(TYPE_STRING) ? encode((String) value) : value.toString());
      }
    }

    private void addValue(final XmlNode parent, final Object value) throws StorageException {
      final XmlNode node;
      if (value == null) {
        node = new XmlElement(TYPE_NULL);
      } else if (value instanceof String) {
        node = new XmlElement(TYPE_STRING);
        node.setAttribute(VALUE, encode((String) value));
      } else if (value instanceof Boolean) {
        node = new XmlElement(TYPE_BOOLEAN);
        node.setAttribute(VALUE, value.toString());
      } else if (value instanceof Integer) {
        node = new XmlElement(TYPE_INTEGER);
        node.setAttribute(VALUE, value.toString());
      } else if (value instanceof Long) {
        node = new XmlElement(TYPE_LONG);
        node.setAttribute(VALUE, value.toString());
      } else if (value instanceof Persistable) {
        // An object of a list is written in full, as readValue reads it back.
        node = writeObjectElement((Persistable) value);
      } else {
        // Any other type, e.g. a Double, fails the write.
        throw new StorageException("Value '" + value + "' of " + value.getClass() + " cannot be stored.");
      }
      parent.addChild(node);
    }

    public void putBoolean(final String name, final Boolean value) {
      putValue(TYPE_BOOLEAN, name, value);
    }

    public void putInteger(final String name, final Integer value) {
      putValue(TYPE_INTEGER, name, value);
    }

    public void putLong(final String name, final Long value) {
      putValue(TYPE_LONG, name, value);
    }

    public void putString(final String name, final String value) {
      putValue(TYPE_STRING, name, value);
    }

    public void putObject(final String name, final Persistable object) throws StorageException {
      if (object == null) {
        property(TYPE_NULL, name);
      } else {
        // o holds the object's full element as its only child.
        property(TYPE_OBJECT, name).addChild(writeObjectElement(object));
      }
    }

    public void putRef(final String name, final Persistable object) throws StorageException {
      if (object == null) {
        property(TYPE_NULL, name);
      } else {
        // Only the id is written. A referenced object that is not written in full anywhere in the
        // file reads back as null.
        property(TYPE_REF, name).setAttribute(ID, ids.idOf(object));
      }
    }

    public void putCollection(final String name, final Collection collection) throws StorageException {
      if (collection == null) {
        property(TYPE_NULL, name);
        return;
      }
      final XmlNode node = property(TYPE_COLLECTION, name);
      for (Iterator i = collection.iterator(); i.hasNext();) {
        addValue(node, i.next());
      }
    }

    public void putCollectionOfObjects(final String name, final Collection collection) throws StorageException {
      if (collection == null) {
        property(TYPE_NULL, name);
        return;
      }
      final XmlNode node = property(TYPE_COLLECTION, name);
      for (Iterator i = collection.iterator(); i.hasNext();) {
        final Persistable object = (Persistable) i.next();
        // A null item keeps its place as a null element.
        node.addChild(object == null ? new XmlElement(TYPE_NULL) : writeObjectElement(object));
      }
    }

    protected Boolean getBoolean(final String name) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected Integer getInteger(final String name) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected Long getLong(final String name) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected String getString(final String name) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected Persistable readObject(final String name) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected Persistable readRef(final String name) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected Collection readCollection(final String name, final ObjectFilter filter) throws StorageException {
      throw new StorageException("Writing storage cannot be read.");
    }

    protected void handleException(final SimpleStorageException simplified) {
    }
  }

  /**
   * Reads the properties of one object element.
   */
  private static final class XmlReadStorage extends StorageBase {
    private final XmlNode element;
    private final Resolver resolver;
    private final Map objectsById;
    private final StorageErrorHandler errorHandler;
    private final Map propertiesByKey = new HashMap();

    XmlReadStorage(final XmlNode element, final PropertySource options, final Resolver resolver, final Map objectsById,
                   final StorageErrorHandler errorHandler) {
      super(options);
      this.element = element;
      this.resolver = resolver;
      this.objectsById = objectsById;
      this.errorHandler = errorHandler;
      // Only children with a k attribute are properties. With a repeated key, the last child wins.
      for (Iterator i = element.childIterator(); i.hasNext();) {
        final XmlNode child = (XmlNode) i.next();
        final String key = child.getAttribute(KEY);
        if (key != null) {
          propertiesByKey.put(key, child);
        }
      }
    }

    /**
     * Returns the object of the element, read through its own storage, or null for an element of
     * a name that is skipped.
     */
    Persistable readObjectElement(final XmlNode objectElement) throws StorageException {
      // An ignored name yields null, not an error.
      if (isIgnored(resolver, objectElement.getName())) {
        return null;
      }
      final String id = objectElement.getAttribute(ID);
      // The instance from the first pass is filled in, so references already resolved to it see
      // the values read.
      Persistable object = id != null ? (Persistable) objectsById.get(id) : null;
      if (object == null) {
        // An element without an id, or whose id was not registered, gets a fresh instance.
        object = resolver.resolve(objectElement.getName());
      }
      try {
        object.readFrom(new XmlReadStorage(objectElement, getOptions(), resolver, objectsById, errorHandler));
      } catch (RuntimeException e) {
        // Runtime failures inside readFrom are turned into StorageException.
        throw new StorageException(e);
      }
      return object;
    }

    private XmlNode property(final String name) throws SimpleStorageException {
      final XmlNode node = (XmlNode) propertiesByKey.get(name);
      if (node == null) {
        // A missing key raises SimpleStorageException, which handleException passes on instead of
        // failing the read.
        throw new SimpleStorageException("No element found for key '" + name + "' in '" + element.getName() + "'.");
      }
      return node;
    }

    private String value(final String name, final String type) throws StorageException {
      final XmlNode node = property(name);
      // A null element matches every type, so a property written as null reads back as null.
      if (TYPE_NULL.equals(node.getName())) {
        return null;
      }
      if (!type.equals(node.getName())) {
        throw new StorageException("Element for key '" + name + "' of type '" + type + "' expected, but '" + node.getName() + "' found.");
      }
      final String value = node.getAttribute(VALUE);
      if (value == null) {
        throw new StorageException("Element for key '" + name + "' has no value.");
      }
      return value;
    }

    private Object readValue(final XmlNode node) throws StorageException {
      final String type = node.getName();
      if (TYPE_NULL.equals(type)) {
        return null;
      }
      // Object elements have no v attribute, so value is null for them and goes unused.
      final String value = node.getAttribute(VALUE);
      try {
        if (TYPE_STRING.equals(type)) {
          return decode(value);
        } else if (TYPE_BOOLEAN.equals(type)) {
          // Anything but true, in any case, reads as false.
          return Boolean.valueOf(value);
        } else if (TYPE_INTEGER.equals(type)) {
          return Integer.valueOf(value);
        } else if (TYPE_LONG.equals(type)) {
          return Long.valueOf(value);
        }
      } catch (NumberFormatException e) {
        throw new StorageException(e);
      }
      // Any other name is taken as an object element.
      return readObjectElement(node);
    }

    protected Boolean getBoolean(final String name) throws StorageException {
      final String value = value(name, TYPE_BOOLEAN);
      return value == null ? null : Boolean.valueOf(value);
    }

    protected Integer getInteger(final String name) throws StorageException {
      final String value = value(name, TYPE_INTEGER);
      try {
        return value == null ? null : Integer.valueOf(value);
      } catch (NumberFormatException e) {
        throw new StorageException(e);
      }
    }

    protected Long getLong(final String name) throws StorageException {
      final String value = value(name, TYPE_LONG);
      try {
        return value == null ? null : Long.valueOf(value);
      } catch (NumberFormatException e) {
        throw new StorageException(e);
      }
    }

    protected String getString(final String name) throws StorageException {
      final String value = value(name, TYPE_STRING);
      return value == null ? null : decode(value);
    }

    protected Persistable readObject(final String name) throws StorageException {
      final XmlNode node = property(name);
      if (TYPE_NULL.equals(node.getName())) {
        return null;
      }
      final Iterator children = node.childIterator();
      // An o element without a child reads as null.
      return children.hasNext() ? readObjectElement((XmlNode) children.next()) : null;
    }

    protected Persistable readRef(final String name) throws StorageException {
      final XmlNode node = property(name);
      if (TYPE_NULL.equals(node.getName())) {
        return null;
      }
      // An o element under a reference key is read as an inline object.
      if (TYPE_OBJECT.equals(node.getName())) {
        return readObject(name);
      }
      // An id without a registered object, e.g. one that was ignored, gives null.
      return (Persistable) objectsById.get(node.getAttribute(ID));
    }

    /**
     * Elements of skipped names are left out, and values the filter rejects fail the read.
     */
    protected Collection readCollection(final String name, final ObjectFilter filter) throws StorageException {
      final XmlNode node = property(name);
      if (TYPE_NULL.equals(node.getName())) {
        return null;
      }
      final List result = new ArrayList();
      for (Iterator i = node.childIterator(); i.hasNext();) {
        final XmlNode child = (XmlNode) i.next();
        // Property elements are never checked against the ignore list, so typed items and nulls
        // are always read.
        if (!isPropertyElement(child.getName()) && isIgnored(resolver, child.getName())) {
          continue;
        }
        final Object value = readValue(child);
        // A CopyMode filter lets every value through, and null items are never checked.
        if (value != null && !(filter instanceof CopyMode) && !filter.accepts(value)) {
          throw new StorageException("Object '" + value + "' is not compatible to " + filter);
        }
        result.add(value);
      }
      return result;
    }

    /**
     * A missing key is passed to the error handler, and the reading object keeps its default.
     */
    protected void handleException(final SimpleStorageException simplified) {
      errorHandler.handle(simplified);
    }

    public void putBoolean(final String name, final Boolean value) {
      // The scalar puts declare no StorageException, so they report through Guard instead of
      // throwing.
      Guard.error("Reading storage cannot be written.");
    }

    public void putInteger(final String name, final Integer value) {
      Guard.error("Reading storage cannot be written.");
    }

    public void putLong(final String name, final Long value) {
      Guard.error("Reading storage cannot be written.");
    }

    public void putString(final String name, final String value) {
      Guard.error("Reading storage cannot be written.");
    }

    public void putObject(final String name, final Persistable object) throws StorageException {
      throw new StorageException("Reading storage cannot be written.");
    }

    public void putRef(final String name, final Persistable object) throws StorageException {
      throw new StorageException("Reading storage cannot be written.");
    }

    public void putCollection(final String name, final Collection collection) throws StorageException {
      throw new StorageException("Reading storage cannot be written.");
    }

    public void putCollectionOfObjects(final String name, final Collection collection) throws StorageException {
      throw new StorageException("Reading storage cannot be written.");
    }
  }
}
