package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The class CloneDecoder performs the cloning step of the DeepCopier operation.
 */
public final class CloneDecoder extends ObjectCloner {
  private final IdentityKeyMap cache2;
  private final PropertySource options;

  public CloneDecoder(@NotNull final Persistable current, @NotNull final IdentityKeyMap cache2, @NotNull final Resolver resolver, @NotNull final PropertySource options) throws StorageException {
    super(current, resolver, options);
    this.cache2 = cache2;
    this.options = options;
    start();
  }

  /**
   * Child decoders share the first cache, write tracker and clone-to-original map with their
   * parent.
   */
  private CloneDecoder(@NotNull final Persistable current, final IdentityKeyMap cache1, @NotNull final WriteTracker writeTracker,
                       @NotNull final Resolver resolver, @NotNull final IdentityKeyMap cache2, @NotNull final PropertySource options) {
    super(current, cache1, writeTracker, resolver, options);
    this.cache2 = cache2;
    this.options = options;
  }

  @Override
  protected Object cloneChild(@NotNull final Persistable child) throws StorageException {
    final CloneDecoder cloner = new CloneDecoder(child, getCache(), getWritten(), getResolver(), cache2, options);
    cloner.start();
    return cloner;
  }

  @Override
  @NotNull
  protected Persistable resolve() throws StorageException {
    // Records clone to original so that the encoder can later write back onto the same original
    // instance.
    final Persistable result = super.resolve();
    cache2.put(result, getSource());
    return result;
  }
}
