package norterex;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Deep copies a Persistable object and writes the copy back onto the original.
 */
public final class DeepCopier implements SettingsHolder {

  private final Persistable root;
  private final Resolver resolver;
  private final Resolver writeResolver;
  private final PropertySource options;
  private final IdentityKeyMap cache;
  private Persistable result;

  public DeepCopier(@NotNull final Persistable root, @NotNull final Resolver resolver) {
    this(root, resolver, resolver, PropertySources.CUSTOMIZED);
  }

  public DeepCopier(@NotNull final Persistable root, @NotNull final SettingsDescriptor descriptor) {
    this(root, descriptor, descriptor, descriptor);
  }

  public DeepCopier(@NotNull final Persistable root, @NotNull final Resolver readResolver, @NotNull final Resolver writeResolver, @NotNull final PropertySource options) {
    // The cache maps clones back to their originals so that write can find the original for each
    // clone.
    this.cache = new IdentityKeyMap(new HashMap());
    this.root = root;
    this.resolver = readResolver;
    this.writeResolver = writeResolver;
    this.options = options;
  }

  /**
   * The copy is made once and cached; later calls return it without copying again.
   */
  @NotNull
  public Persistable getResult() {
    if (result == null) {
      cache.clear();
      try {
        result = new CloneDecoder(root, cache, resolver, options).execute();
      } catch (StorageException e) {
        Guard.error(e);
        // The fail call must throw, or a null result would be returned despite the annotation.
        CloneRuntimeException.fail(e.getMessage());
      }
    }
    return result;
  }

  /**
   * The working copy, as for getResult.
   */
  public Object get() {
    return getResult();
  }

  /**
   * This does nothing until getResult has produced a copy.
   */
  public void write() {
    if (result == null) {
      return;
    }
    try {
      new CloneEncoder(result, writeResolver, options, cache).execute();
    } catch (StorageException e) {
      Guard.error(e);
      CloneRuntimeException.fail(e.getMessage());
    }
  }
}
