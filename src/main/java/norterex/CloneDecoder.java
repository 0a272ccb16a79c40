package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The class CloneDecoder performs the cloning step of the DeepCopier operation.
 */
public final class CloneDecoder extends ObjectCloner {
  private final IdentityKeyMap originals;
  private final PropertySource options;

  public CloneDecoder(@NotNull final Persistable current, @NotNull final IdentityKeyMap originals, @NotNull final Resolver resolver, @NotNull final PropertySource options) throws StorageException {
    super(current, resolver, options);
    this.originals = originals;
    this.options = options;
    start();
  }

  /**
   * Child decoders share the identity cache, write tracker and clone-to-original map with their
   * parent.
   */
  private CloneDecoder(@NotNull final Persistable current, final IdentityKeyMap cache, @NotNull final WriteTracker writeTracker,
                       @NotNull final Resolver resolver, @NotNull final IdentityKeyMap originals, @NotNull final PropertySource options) {
    super(current, cache, writeTracker, resolver, options);
    this.originals = originals;
    this.options = options;
  }

  @Override
  protected Object cloneChild(@NotNull final Persistable child) throws StorageException {
    final CloneDecoder cloner = new CloneDecoder(child, getCache(), getWritten(), getResolver(), originals, options);
    cloner.start();
    return cloner;
  }

  @Override
  @NotNull
  protected Persistable resolve() throws StorageException {
    // Records clone to original so that the encoder can later write back onto the same original
    // instance.
    final Persistable result = super.resolve();
    originals.put(result, getSource());
    return result;
  }
}
